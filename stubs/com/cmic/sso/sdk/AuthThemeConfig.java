/*
 * Stand-in for the carriers' sign-in SDK: the auth page's look (texts, colours, image names,
 * offsets in dp from the top of the body; the privacy line's from the bottom).
 */
package com.cmic.sso.sdk;

public class AuthThemeConfig {
	public int navColor = 0xffffffff;
	public String navText = "";
	public int navTextColor = 0xff000000;
	public String navReturnImgPath = null;
	public String logoImgPath = null;
	public int logoWidthDip = 70;
	public int logoHeightDip = 70;
	public int logoOffsetY = 100;
	public boolean logoHidden = false;
	public int numberColor = 0xff000000;
	public int numFieldOffsetY = 140;
	public int switchAccTextColor = 0xff000000;
	public boolean switchAccHidden = false;
	public String logBtnText = "一键登录";
	public int logBtnTextColor = 0xffffffff;
	public String logBtnImgPath = null;
	public int logBtnOffsetY = 210;
	public int privacyOffsetY = 30;
	public int sloganTextColor = 0xff888888;
	public int sloganOffsetY = 260;
	public String clauseOneName;
	public String clauseOneUrl;
	public int clauseBaseColor = 0xff000000;
	public int clauseColor = 0xff2076f6;

	public static class Builder {
		private final AuthThemeConfig c = new AuthThemeConfig();

		public Builder setNavColor(int v) {
			c.navColor = v;
			return this;
		}

		public Builder setNavText(String v) {
			c.navText = v;
			return this;
		}

		public Builder setNavTextColor(int v) {
			c.navTextColor = v;
			return this;
		}

		public Builder setNavReturnImgPath(String v) {
			c.navReturnImgPath = v;
			return this;
		}

		public Builder setLogoImgPath(String v) {
			c.logoImgPath = v;
			return this;
		}

		public Builder setLogoWidthDip(int v) {
			c.logoWidthDip = v;
			return this;
		}

		public Builder setLogoHeightDip(int v) {
			c.logoHeightDip = v;
			return this;
		}

		public Builder setLogoOffsetY(int v) {
			c.logoOffsetY = v;
			return this;
		}

		public Builder setLogoHidden(boolean v) {
			c.logoHidden = v;
			return this;
		}

		public Builder setNumberColor(int v) {
			c.numberColor = v;
			return this;
		}

		public Builder setNumFieldOffsetY(int v) {
			c.numFieldOffsetY = v;
			return this;
		}

		public Builder setSwitchAccTextColor(int v) {
			c.switchAccTextColor = v;
			return this;
		}

		public Builder setSwitchAccHidden(boolean v) {
			c.switchAccHidden = v;
			return this;
		}

		public Builder setLogBtnText(String v) {
			c.logBtnText = v;
			return this;
		}

		public Builder setLogBtnTextColor(int v) {
			c.logBtnTextColor = v;
			return this;
		}

		public Builder setLogBtnImgPath(String v) {
			c.logBtnImgPath = v;
			return this;
		}

		public Builder setLogBtnOffsetY(int v) {
			c.logBtnOffsetY = v;
			return this;
		}

		public Builder setPrivacyOffsetY(int v) {
			c.privacyOffsetY = v;
			return this;
		}

		public Builder setSloganTextColor(int v) {
			c.sloganTextColor = v;
			return this;
		}

		public Builder setSloganOffsetY(int v) {
			c.sloganOffsetY = v;
			return this;
		}

		public Builder setClauseOne(String name, String url) {
			c.clauseOneName = name;
			c.clauseOneUrl = url;
			return this;
		}

		public Builder setClauseColor(int baseColor, int clauseColor) {
			c.clauseBaseColor = baseColor;
			c.clauseColor = clauseColor;
			return this;
		}

		public AuthThemeConfig build() {
			return c;
		}
	}
}
