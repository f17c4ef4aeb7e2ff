/*
 * Routes a web page's browser-chrome events to the enclosing WebViewActivity. A received title is
 * stored on the activity and shown, cut to a short length, in its title view; page file-chooser
 * requests of every form are passed to the activity's openFileChooser. The single-Uri overload
 * chain and onShowFileChooser each pass exactly one non-null callback, so the activity can tell
 * the older single-result path from the array-result path.
 */
package com.evvenix.report.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewActivityClosure6 extends WebViewActivity.CustomWebChromeClient {

   final WebViewActivity webViewActivity;

   WebViewActivityClosure6(WebViewActivity activity) {
      // CustomWebChromeClient is an inner class of WebViewActivity, so its constructor needs the
      // enclosing instance; the qualified super call supplies it.
      activity.super();
      this.webViewActivity = activity;
   }

   @Override
   public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      // Titles arriving after a failed load are ignored, so the title bar is not overwritten for
      // an error page.
      if(!this.webViewActivity.loadFailed) {
         if(this.webViewActivity.shouldShowTitle(title)) {
            if(!TextUtils.isEmpty(title)) {
               this.webViewActivity.pageTitle = title;
               // The title bar shows at most 10 characters
               String shownTitle = this.webViewActivity.pageTitle;
               // For a 14-character title, substring(0, 10) keeps the first 10 characters; a title
               // of 10 or fewer passes unchanged, while pageTitle still keeps the full text.
               if(shownTitle.length() > 10) {
                  shownTitle = this.webViewActivity.pageTitle.substring(0, 10);
               }

               // The title view may be absent, in which case the title is only stored.
               if(this.webViewActivity.titleView != null) {
                  this.webViewActivity.titleView.setText(shownTitle);
               }
            }
         }
      }
   }

   public void openChooser(ValueCallback<Uri> callback) {
      this.openChooserWithType(callback, null);
   }

   public void openChooserWithType(ValueCallback<Uri> callback, String acceptType) {
      this.openChooserWithTypeAndCapture(callback, acceptType, null);
   }

   public void openChooserWithTypeAndCapture(ValueCallback<Uri> callback, String acceptType, String capture) {
      // The array callback is passed as null so openFileChooser knows to answer through the
      // single-Uri callback.
      this.webViewActivity.openFileChooser(callback, (ValueCallback<Uri[]>)null, acceptType);
   }

   @Override
   public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
         WebChromeClient.FileChooserParams params) {
      String[] acceptTypes = params.getAcceptTypes();
      // Only the first accept type is used; when the page gives none, an empty string is passed
      // instead of null.
      if(acceptTypes != null && acceptTypes.length > 0) {
         this.webViewActivity.openFileChooser((ValueCallback<Uri>)null, callback, acceptTypes[0]);
      } else {
         this.webViewActivity.openFileChooser((ValueCallback<Uri>)null, callback, "");
      }

      // Returning true tells WebView the chooser is handled here and the callback will be invoked
      // later.
      return true;
   }
}
