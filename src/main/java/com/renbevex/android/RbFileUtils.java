package com.renbevex.android;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RbFileUtils 
{
	
	/**
	 * Returns true only when the whole copy and both closes succeed. Any read or write IOException
	 * yields false. dst is truncated, not appended to.
	 */
	public static boolean copyFile(File src, File dst) 
	{
	    boolean ok = false;
	    BufferedInputStream in = null;
	    BufferedOutputStream out = null;
	    try 
	    {
        	in  = new BufferedInputStream(new FileInputStream(src));
        	out = new BufferedOutputStream(new FileOutputStream(dst, false));
        	copyFile(in, out);
            ok = true;
        } 
        catch (IOException e) 
        {
        } 
        finally 
        {
            try 
            {
                if (in != null) 
                {
                	in.close();
                }
                if (out != null)
                {  
               	    out.close();
                } 
            } catch (IOException e)
            {
                // a failed close reports failure
                return false;
            }
        }
	    return ok;
	}

	/**
	 * copy all data from input stream to output stream
	 * @param in		stream to read the data
	 * @param out       stream to write the data
	 * @return true on success
	 * @throws IOException
	 */
	public static boolean copyFile(InputStream in, OutputStream out) throws IOException 
	{
		// A null stream reports false without reading or writing anything.
		if (in == null || out == null) 
		{
			return false;
		}

		byte[] buffer = new byte[1024];
		int read = in.read(buffer);

		while (read != -1) 
		{
			// read may be smaller than the buffer, so only the bytes actually read are written.
			out.write(buffer, 0, read);
			read = in.read(buffer);
		}

		return true;
	}
	
	/**
	 * copy file from assets to file system
	 * @param context       context reference
	 * @param fname			name of file to be copied. the cope operation 
	 * 				will  create new file in file system with the same name
	 * @param overwrite     if true - always copy file - overwrite the file in file system
	 * @return              true on success
	 * @throws IOException  
	 */
	public static boolean copyFileFromAssets(Context context, String fname, boolean overwrite ) throws IOException
	{
		// Resolves fname inside the app's private files directory. A name containing a path
		// separator is rejected by the platform.
		File f = context.getFileStreamPath(fname);
		// An existing file is left untouched unless overwrite is set, and the method still returns
		// true.
		if (overwrite || !f.exists()) 
        {
            InputStream is = context.getAssets().open(fname);
            OutputStream os = null;
            try
            {
                os = new FileOutputStream(f);

                copyFile(is, os);
            }
            finally
            {
                try
                {
                    if (is != null) 
                    {
                        is.close();
                    }
                }
                finally
                {
                    if (os != null)
                    {
                        os.close();
                    }
                }
            }
        }
		// Failures surface as IOException, so a normal return is always true.
		return true;
	}
}
