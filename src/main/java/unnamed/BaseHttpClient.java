/*
 * Implements Volley's HttpStack on an Apache HttpClient. performRequest turns a Volley Request
 * into the matching Apache request through buildRequest, copies headers onto it, lets subclasses
 * adjust it through prepareRequest, sets timeouts and executes it on the shared client.
 * buildRequest maps Volley's integer method codes to Apache request classes and attaches a body
 * through setBody for POST, PUT and PATCH. PatchRequest supplies the PATCH verb as an
 * entity-enclosing request.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Executes requests through Apache's HttpClient. */
public class BaseHttpClient implements HttpStack {
  protected final HttpClient client;

  public BaseHttpClient(HttpClient client) {
    this.client = client;
  }

  /**
   * setHeader replaces any header of the same name, so when two maps are applied in turn the later
   * map wins on shared keys.
   */
  private static void addHeaders(HttpUriRequest toRequest, Map<String, String> headers) {
    for (String key : headers.keySet()) {
      toRequest.setHeader(key, headers.get(key));
    }
  }

  @Override
  public HttpResponse performRequest(Request<?> request, Map<String, String> headers)
      throws IOException, AuthFailureError {
    final HttpUriRequest apacheRequest = buildRequest(request, headers);
    addHeaders(apacheRequest, headers);
    // Request headers are applied after the additional headers, so a request header overrides an
    // additional one with the same name.
    addHeaders(apacheRequest, request.getHeaders());
    // The hook runs after all headers are set and before timeouts, so a subclass can inspect or
    // replace headers but its timeout settings would be overwritten below.
    prepareRequest(apacheRequest);
    final HttpParams params = apacheRequest.getParams();
    int timeout = request.getTimeoutMs();
    // Connecting is capped at a fixed 5000 ms while the read timeout follows the request; for a
    // request whose timeout is 2500 ms, a connection may take up to 5 s but each wait for response
    // data stops after 2.5 s.
    HttpConnectionParams.setConnectionTimeout(params, 5000);
    HttpConnectionParams.setSoTimeout(params, timeout);
    return client.execute(apacheRequest);
  }

  /**
   * Override this to provide any custom work required for each request.
   *
   * @param request the request that will be forwarded to Apache's HTTP interface
   */
  protected void prepareRequest(HttpUriRequest request) {
    // By default, there is no extra work needed to prepare the request.
  }

  static HttpUriRequest buildRequest(Request<?> request,
    Map<String, String> headers) throws AuthFailureError {
    final HttpUriRequest apacheRequest;

    switch (request.getMethod()) {
      case 0: // GET
        apacheRequest = new HttpGet(request.getUrl());
        break;
      case 1: // POST
        HttpPost postRequest = new HttpPost(request.getUrl());
        postRequest.addHeader("Content-Type", request.getBodyContentType());
        apacheRequest = postRequest;
        setBody(postRequest, request);
        break;
      case 3: // DELETE
        apacheRequest = new HttpDelete(request.getUrl());
        break;
      case 2: // PUT
        HttpPut putRequest = new HttpPut(request.getUrl());
        putRequest.addHeader("Content-Type", request.getBodyContentType());
        setBody(putRequest, request);
        apacheRequest = putRequest;
        break;
      case 4: // HEAD
        apacheRequest = new HttpHead(request.getUrl());
        break;
      case 5: // OPTIONS
        apacheRequest = new HttpOptions(request.getUrl());
        break;
      case 6: // TRACE
        apacheRequest = new HttpTrace(request.getUrl());
        break;
      case 7: { // PATCH
        PatchRequest patchRequest = new PatchRequest(request.getUrl());
        patchRequest.addHeader("Content-Type", request.getBodyContentType());
        apacheRequest = patchRequest;
        setBody(patchRequest, request);
        break;
      }
      // The postRequest variable declared under POST is reused here because all cases share one
      // switch scope; a non-null legacy post body sends a POST with the legacy content type, and a
      // null one sends a GET.
      case -1: // GET, or POST when a post body is present
        byte[] postBody = request.getPostBody();

        if (postBody != null) {
          postRequest = new HttpPost(request.getUrl());
          postRequest.addHeader("Content-Type", request.getPostBodyContentType());
          postRequest.setEntity(new ByteArrayEntity(postBody));
          apacheRequest = postRequest;
        } else {
          apacheRequest = new HttpGet(request.getUrl());
        }
        break;
      // Any method code outside -1 through 7 fails here instead of sending a request.
      default:
        throw new IllegalStateException("Unknown request method.");
    }

    return apacheRequest;
  }

  /**
   * A null body leaves the request without an entity, while the Content-Type header added by the
   * caller stays set.
   */
  private static void setBody(HttpEntityEnclosingRequestBase request,
    Request<?> requestImpl) throws AuthFailureError {
    final byte[] body = requestImpl.getBody();

    if (body != null) {
      request.setEntity(new ByteArrayEntity(body));
    }
  }

  /** Entity-enclosing request that uses the PATCH method. */
  public static final class PatchRequest extends HttpEntityEnclosingRequestBase {
    public PatchRequest() {
      super();
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed string; the no-argument
     * constructor leaves the URI unset until setURI is called.
     */
    public PatchRequest(final String uri) {
      super();
      setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
      return "PATCH";
    }
  }

}
