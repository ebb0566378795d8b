package com.cytedor.handler;

import android.util.Log;
import android.util.Xml;

import com.renbevex.app.Event;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Vector;

/**
 * Reads the applications named in the download descriptor (DD) text of an offer.
 */
public class DdTextHandler {
	private static final String DMA_VAR_DP_DD_TEXT = "DMA_VAR_DP_DD_TEXT";

	public static class AppNameVersion {
		public String m_name;
		public String m_version;
	}

	/**
	 * One entry per product of the DD, in order; with versionedOnly, products without a version
	 * are left out. null when the event has no DD.
	 */
	public static Vector<AppNameVersion> getAppliacationsNames(Event evt, boolean versionedOnly) {
		byte[] dd = evt.getVarStrValue(DMA_VAR_DP_DD_TEXT);
		if (dd == null) {
			return null;
		}
		Vector<AppNameVersion> list = new Vector<AppNameVersion>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(new String(dd, "UTF-8")));
			AppNameVersion current = null;
			String tag = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					tag = parser.getName();
					if ("product".equals(tag)) {
						current = new AppNameVersion();
					}
				} else if (type == XmlPullParser.TEXT && current != null) {
					if ("name".equals(tag)) {
						current.m_name = parser.getText().trim();
					} else if ("version".equals(tag)) {
						current.m_version = parser.getText().trim();
					}
				} else if (type == XmlPullParser.END_TAG) {
					if ("product".equals(parser.getName()) && current != null) {
						if (!versionedOnly || (current.m_version != null && current.m_version.length() > 0)) {
							list.add(current);
						}
						current = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			Log.e("DdTextHandler", "bad DD text", e);
		}
		return list;
	}
}
