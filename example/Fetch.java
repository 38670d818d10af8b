/*
 * Fetches the URL given as the first argument through the size-limited client, building its proxy
 * settings from the JVM's http.proxy* system properties. It prints the status and body on success;
 * on failure it prints a localized error and exits with status 1. The same proxy data feeds both
 * the client and the error mapper, which uses whether a proxy is enabled to choose between error
 * texts. Any exception from building the URI, executing the request or reading the body becomes a
 * TemplateResponse that carries both a designer error and an execution error.
 */
import com.talsatra.bootstrap.error.ErrorTuple;
import com.talsatra.bootstrap.error.ExceptionErrorMapper;
import com.talsatra.bootstrap.http.ProxyConfigData;
import com.talsatra.bootstrap.http.SizeLimitedInternalHttpClient;
import com.talsatra.bootstrap.localization.Localizer;
import com.talsatra.bootstrap.response.TemplateResponse;

import java.net.URI;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a URL through the library as a connector plug-in does, with the proxy of the JVM's http.proxy* properties:
 * java -cp "target/classes:target/dependency/*" example/Fetch.java URL
 */
public class Fetch {

	public static void main(String[] args) {
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyUser = System.getProperty("http.proxyUser");
		// http.nonProxyHosts holds host patterns separated by |, with * as a wildcard.
		Pattern excludedHosts = Pattern.compile("(?i)" + Arrays.stream(System.getProperty("http.nonProxyHosts", "").split("\\|"))
				.map(hostPattern -> Pattern.quote(hostPattern).replace("*", "\\E.*\\Q")).collect(Collectors.joining("|")));
		// The proxy is enabled only when http.proxyHost is set, and it uses authentication only
		// when http.proxyUser is set; the port defaults to 80. Each nonProxyHosts pattern is
		// quoted and every * is reopened as .*, so "*.internal" becomes \Q\E.*\Q.internal\E, which
		// matches a whole host case-insensitively. When the property is unset, the pattern matches
		// only an empty host.
		ProxyConfigData proxy = new ProxyConfigData(proxyHost != null, proxyHost, Integer.getInteger("http.proxyPort", 80),
				proxyUser != null, proxyUser, System.getProperty("http.proxyPassword"),
				host -> excludedHosts.matcher(host).matches());

		Localizer localizer = new Localizer(Locale.getDefault(), "com.talsatra.bootstrap.localization.errors") {};
		// One localizer serves both the designer and the execution texts, and the builder joins
		// title, message and detail into a single line.
		ExceptionErrorMapper<String> mapper = new ExceptionErrorMapper<>(localizer, localizer, proxy.isEnabled(),
				(title, message, detail) -> title + ": " + message + " " + detail);

		// Stays 0 when the request fails, but it is printed only on success.
		int status = 0;
		TemplateResponse<String, String> result;
		try (SizeLimitedInternalHttpClient client = new SizeLimitedInternalHttpClient(proxy)) {
			// A missing argument throws inside the try, so it is mapped to an error like any other
			// failure.
			HttpResponse response = client.execute(new HttpGet(new URI(args[0])));
			status = response.getStatusLine().getStatusCode();
			// Reading the whole body here makes a body over the size limit fail inside the try,
			// where the catch maps it.
			result = new TemplateResponse<>(EntityUtils.toString(response.getEntity()));
		} catch (Exception e) {
			ErrorTuple<String> error = mapper.getErrorForException(e);
			// Carries both errors, so isSuccess is false for any failure.
			result = new TemplateResponse<>(error.getDesignerError(), error.getExecutionError());
		}

		if (result.isSuccess()) {
			System.out.println(status);
			System.out.println(result.getResponse());
		} else {
			System.err.println(result.getExecutionError());
			System.exit(1);
		}
	}
}
