package mmo.pay;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTTP posts to the pay platforms.
 */
public class ToolService {

	/**
	 * Posts the map as form fields. Returns "status#body", or null when the request fails.
	 */
	public static String postByMesageNew_gf(String url, Map<String, String> map) {
		PostMethod post = new PostMethod(url);
		try {
			post.getParams().setContentCharset("UTF-8");
			for (Map.Entry<String, String> e : map.entrySet()) {
				post.addParameter(e.getKey(), e.getValue());
			}
			int status = new HttpClient().executeMethod(post);
			return status + "#" + post.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Posts the map as an XML document, one element per entry under &lt;request&gt;, and returns
	 * the XML answer, or null when the request fails or the answer is not 200.
	 */
	public static String postByMesageXML(String url, Map<String, String> map) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><request>");
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(StringEscapeUtils.escapeXml(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		sb.append("</request>");
		PostMethod post = new PostMethod(url);
		try {
			post.setRequestEntity(new StringRequestEntity(sb.toString(), "text/xml", "UTF-8"));
			if (new HttpClient().executeMethod(post) != 200) {
				return null;
			}
			return post.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			post.releaseConnection();
		}
	}
}
