/* Stand-in for the shop's HTTP API that the Telnotor app calls (stubs/server), not the real server: its XML replies. */
package com.telnotor.stub;

import java.nio.charset.StandardCharsets;

/**
 * One XML reply of the shop API: the returncode envelope, then header elements, then the body.
 * Every element is followed by a line break (OrderCollectionParser skips the event after a text
 * header, which then is that whitespace).
 */
final class Reply {
	int code = 0;
	String title = "success";
	String info;
	private final StringBuilder head = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	Reply fail(int code, String title) {
		this.code = code;
		this.title = title;
		return this;
	}

	boolean failed() {
		return code != 0;
	}

	/** A header element with text content (session_id, username, lastlogin, pwd, shoppingcartnum). */
	void header(String name, Object text) {
		head.append('<').append(name).append('>').append(escape(String.valueOf(text)))
				.append("</").append(name).append(">\n");
	}

	/** An empty element with attributes given as name, value pairs. */
	Reply tag(String name, Object... attributes) {
		open(name, attributes);
		body.setLength(body.length() - 2);
		body.append("/>\n");
		return this;
	}

	Reply open(String name, Object... attributes) {
		body.append('<').append(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			Object value = attributes[i + 1];
			body.append(' ').append(attributes[i]).append("=\"")
					.append(escape(value == null ? "" : String.valueOf(value))).append('"');
		}
		body.append(">\n");
		return this;
	}

	Reply close(String name) {
		body.append("</").append(name).append(">\n");
		return this;
	}

	Reply text(String name, String text) {
		body.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append(">\n");
		return this;
	}

	byte[] toBytes() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
		sb.append("<returncode code=\"").append(code).append("\" title=\"").append(escape(title)).append('"');
		if (info != null) {
			sb.append(" info=\"").append(escape(info)).append('"');
		}
		sb.append("/>\n").append(head).append(body).append("</root>\n");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Escapes the five XML specials and drops characters XML 1.0 does not allow. */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
					if (c < 0xFFFE) {
						sb.append(c);
					}
				}
			}
		}
		return sb.toString();
	}
}
