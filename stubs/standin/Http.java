// Helpers shared by the local server stand-ins in this folder: request bodies, replies, images.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class Http {
	/** Fields of a query string or a form-urlencoded body. */
	static Map<String, String> form(String text) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (text == null) {
			return values;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** Fields of a multipart body; a file part's value is its byte count, under "<name>.size". */
	static Map<String, String> multipart(String contentType, byte[] body) {
		Map<String, String> values = new HashMap<String, String>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (split < 0 || nameAt < 0 || nameAt > split) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(split + 4, part.length() - 2);
			if (part.substring(0, split).contains("filename=")) {
				values.put(name + ".size", String.valueOf(value.length()));
			} else {
				values.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** The query string's fields and the body's, form-urlencoded or multipart. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = form(ex.getRequestURI().getRawQuery());
		if (type != null && type.startsWith("multipart/")) {
			params.putAll(multipart(type, body));
		} else if (type == null || !type.startsWith("application/json")) {
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		return params;
	}

	static void reply(HttpExchange ex, int code, String body) throws IOException {
		reply(ex, code, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int code, byte[] bytes) throws IOException {
		boolean empty = code == 204 || code == 302;
		ex.sendResponseHeaders(code, empty ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		if (!empty) {
			out.write(bytes);
		}
		out.close();
	}

	/** A plain solid 64x64 PNG whose colour follows the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int colour = 0x400000 + (name.hashCode() & 0x3FFFFF);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
