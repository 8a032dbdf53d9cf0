/*
 * An ApiException built either from a Volley NetworkResponse or with no response.
 */
package unnamed;

import com.android.volley.NetworkResponse;

public class ProblemBase extends ApiException {

    public ProblemBase(NetworkResponse netResponse) {
        super(netResponse);
    }

    public ProblemBase()
    {

    }
}
