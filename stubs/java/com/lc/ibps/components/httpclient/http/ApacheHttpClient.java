// Stand-in for the host platform: form posts over Apache HttpClient 4.5.
package com.lc.ibps.components.httpclient.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {

	/** Raised on a non-2xx answer (status) or an I/O failure (status 0, with the cause). */
	public static class HttpException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		private final int status;

		public HttpException(int status, String message, Throwable cause) {
			super(message, cause);
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}

	public static String doPost(String url, List<NameValuePair> params, Map<String, String> extraParams,
			String charset, Header[] headers) {
		Charset cs = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
		List<NameValuePair> form = new ArrayList<>();
		if (params != null) {
			form.addAll(params);
		}
		if (extraParams != null) {
			extraParams.forEach((k, v) -> form.add(new BasicNameValuePair(k, v)));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(form, cs));
		if (headers != null) {
			post.setHeaders(headers);
		}
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(post)) {
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), cs);
			if (status < 200 || status >= 300) {
				throw new HttpException(status, "POST " + url + " answered " + status + ": " + body, null);
			}
			return body;
		} catch (IOException e) {
			throw new HttpException(0, "POST " + url + " failed: " + e.getMessage(), e);
		}
	}

	public static class HeaderBuilder {
		private final List<Header> headers = new ArrayList<>();

		public static HeaderBuilder create() {
			return new HeaderBuilder();
		}

		public HeaderBuilder a(String name, String value) {
			if (value != null) {
				headers.add(new BasicHeader(name, value));
			}
			return this;
		}

		public Header[] build() {
			return headers.toArray(new Header[0]);
		}
	}

	public static class NameValuePairBuilder {
		private final List<NameValuePair> pairs = new ArrayList<>();

		public static NameValuePairBuilder create() {
			return new NameValuePairBuilder();
		}

		public NameValuePairBuilder a(String name, String value) {
			pairs.add(new BasicNameValuePair(name, value));
			return this;
		}

		public List<NameValuePair> build() {
			return pairs;
		}
	}
}
