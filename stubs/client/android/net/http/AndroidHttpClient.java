/*
 * Stand-in for android.net.http.AndroidHttpClient, which no registry serves and android-all 15
 * no longer holds. Only the members that RechargeView calls: the request goes out through
 * java.net.HttpURLConnection (which honours the JVM's proxy settings) and the answer comes back
 * as httpcore's BasicHttpResponse.
 */
package android.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

public final class AndroidHttpClient {

	private final String userAgent;

	private AndroidHttpClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			connection.setRequestMethod(request.getMethod());
			connection.setRequestProperty("User-Agent", userAgent);
			HttpEntity entity = request instanceof HttpEntityEnclosingRequest
					? ((HttpEntityEnclosingRequest) request).getEntity() : null;
			if (entity != null) {
				connection.setDoOutput(true);
				if (entity.getContentType() != null) {
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				try (OutputStream out = connection.getOutputStream()) {
					entity.writeTo(out);
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			byte[] body = in == null ? new byte[0] : in.readAllBytes();
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status,
					connection.getResponseMessage());
			response.setEntity(new ByteArrayEntity(body));
			return response;
		} finally {
			connection.disconnect();
		}
	}

	public void close() {
	}
}
