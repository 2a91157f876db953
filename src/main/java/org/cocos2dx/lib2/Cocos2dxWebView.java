/*
 * A WebView subclass that only forwards the plain constructor and the attribute-set one used by
 * layout inflation.
 */
package org.cocos2dx.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Cocos2dxWebView extends WebView {
	public Cocos2dxWebView(Context context) {
		super(context);
	}
	public Cocos2dxWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
