/*
 * Runs the OAuth 2.0 authorization-code flow. getLoginURL builds the consent URL, callback trades
 * the returned code for a token and stores it under the session attribute accessToken, and
 * getAccessToken reads it back, so callback must have run in the same session first. Both steps
 * take redirect_uri from getCallbackURL, so the two values match.
 */
package com.sytetro.prefabs.oauth.google.handler;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriUtils;

/**
 * Runs Google's OAuth 2.0 code flow and keeps the access token in the HTTP session.
 */
@Service
public class OAuthHandlerService {

    private final RestTemplate restTemplate = new RestTemplate();

    @Value("${google.clientId}")
    private String clientId;

    @Value("${google.clientSecret}")
    private String clientSecret;

    @Value("${google.scope}")
    private String scope;

    @Value("${google.authURL}")
    private String authURL;

    @Value("${google.tokenURL}")
    private String tokenURL;

    public String getCallbackURL(HttpServletRequest request) {
        String url = request.getRequestURL().toString();
        return url.substring(0, url.lastIndexOf("/oAuthHandler/")) + "/oAuthHandler/callback";
    }

    public String getLoginURL(HttpServletRequest request) {
        return getLoginURL(request, request.getParameter("state"));
    }

    public String getLoginURL(HttpServletRequest request, String state) {
        String url = authURL + "?client_id=" + encode(clientId) + "&redirect_uri=" + encode(getCallbackURL(request))
                + "&response_type=code&scope=" + encode(scope);
        // A null state, as when the request has no state parameter, leaves the state parameter out
        // entirely.
        return state == null ? url : url + "&state=" + encode(state);
    }

    public void callback(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        String code = request.getParameter("code");
        // Without a code, the error parameter sent back by the provider, such as access_denied,
        // goes into the message.
        if (code == null) {
            throw new ServletException("Sign-in refused: " + request.getParameter("error"));
        }
        // A MultiValueMap body makes RestTemplate send a form-encoded POST, and the linked map
        // keeps this field order.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("code", code);
        form.add("client_id", clientId);
        form.add("client_secret", clientSecret);
        form.add("redirect_uri", getCallbackURL(request));
        form.add("grant_type", "authorization_code");
        try {
            Map<?, ?> token = restTemplate.postForObject(tokenURL, form, Map.class);
            request.getSession().setAttribute("accessToken", token.get("access_token"));
            response.getWriter().write("Signed in");
        } catch (RestClientException | IOException e) {
            throw new ServletException("Token request failed", e);
        }
    }

    public String getAccessToken(HttpServletRequest request) throws ServletException {
        Object token = request.getSession().getAttribute("accessToken");
        if (token == null) {
            throw new ServletException("Not signed in");
        }
        return (String) token;
    }

    /**
     * Percent-encodes everything outside the unreserved set, so a space becomes %20 and & becomes
     * %26.
     */
    private static String encode(String value) {
        return UriUtils.encode(value, "UTF-8");
    }
}
