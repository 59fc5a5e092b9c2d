/*
 * Shows the image at a URL string in a Fresco SimpleDraweeView.
 */
package com.bradano.session.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public class HelpingMethods {

    public static void setFrescoImage(SimpleDraweeView view, String url) {
        view.setImageURI(Uri.parse(url));
    }
}
