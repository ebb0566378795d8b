package com.oblator.base.feverhealthy;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderFactory;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Fresco's native JPEG transcoder (the native-imagetranscoder library, which the host lacks),
 * named in robolectric.properties: it gives none, so Fresco takes its Java transcoder for JPEGs as it does
 * for the other formats.
 */
@Implements(value = NativeJpegTranscoderFactory.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoderFactory {

    @Implementation
    protected ImageTranscoder createImageTranscoder(ImageFormat format, boolean resizingEnabled) {
        return null;
    }
}
