/*
 * Holds five values of one record, two Integer fields and three strings, set by the constructor
 * and read or replaced through plain getters and setters.
 */
package com.gs.DataBean;

public class YueBingQuanBean {
		/**
		 * Boxed Integer rather than int, so null is allowed here; unboxing a null result from
		 * getBackgrund or getBackwhite into an int throws NullPointerException.
		 */
		private Integer backgrund;
		
		private Integer backwhite;
		
		private String text;
		
		private String text1;
		
		private String urlpicname;

		public Integer getBackgrund() {
			return backgrund;
		}

		public void setBackgrund(Integer backgrund) {
			this.backgrund = backgrund;
		}

		public Integer getBackwhite() {
			return backwhite;
		}

		public void setBackwhite(Integer backwhite) {
			this.backwhite = backwhite;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText1() {
			return text1;
		}

		public void setText1(String text1) {
			this.text1 = text1;
		}

		public String getUrlpicname() {
			return urlpicname;
		}

		public void setUrlpicname(String urlpicname) {
			this.urlpicname = urlpicname;
		}

		/**
		 * Arguments go straight into the fields in declaration order, with no null checks.
		 */
		public YueBingQuanBean(Integer backgrund, Integer backwhite,
				String text, String text1, String urlpicname) {
			super();
			this.backgrund = backgrund;
			this.backwhite = backwhite;
			this.text = text;
			this.text1 = text1;
			this.urlpicname = urlpicname;
		}
		
		
}
