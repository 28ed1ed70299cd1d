/*
 * Stand-in for the carriers' sign-in SDK: a view to add to the auth page (rootViewId 1: the title
 * bar, else the body) and its click callback.
 */
package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.utils.rglistener.CustomInterface;

public class AuthRegisterViewConfig {
	public View view;
	public int rootViewId;
	public CustomInterface customInterface;

	public static class Builder {
		private final AuthRegisterViewConfig c = new AuthRegisterViewConfig();

		public Builder setView(View view) {
			c.view = view;
			return this;
		}

		public Builder setRootViewId(int rootViewId) {
			c.rootViewId = rootViewId;
			return this;
		}

		public Builder setCustomInterface(CustomInterface customInterface) {
			c.customInterface = customInterface;
			return this;
		}

		public AuthRegisterViewConfig build() {
			return c;
		}
	}
}
