/*
 * Drives the handler endpoints through MockMvc, with a mock OAuth2 server as the token endpoint.
 * It checks the login URL, the derived callback URL, a full code-for-token exchange, and the
 * failures when sign-in is refused or never happened.
 */
package com.sytetro.prefabs.oauth.google.handler;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import no.nav.security.mock.oauth2.MockOAuth2Server;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = {"google.clientId=id", "google.clientSecret=secret"})
@AutoConfigureMockMvc
class OAuthHandlerTest {

    static final String CALLBACK = "http%3A%2F%2Flocalhost%2FoAuthHandler%2Fcallback";

    // Static so that the static property source method can start it before the application context
    // reads google.tokenURL.
    static MockOAuth2Server google = new MockOAuth2Server();

    @Autowired
    MockMvc mvc;

    @DynamicPropertySource
    static void google(DynamicPropertyRegistry registry) {
        google.start();
        registry.add("google.tokenURL", () -> google.tokenEndpointUrl("default").toString());
    }

    @Test
    void loginURL() throws Exception {
        String url = "https://accounts.google.com/o/oauth2/v2/auth?client_id=id&redirect_uri=" + CALLBACK
                + "&response_type=code&scope=openid%20email%20profile";
        // The & in the state is encoded as %26 so it cannot start a new query parameter; the
        // expected base also assumes the configured authURL and scope.
        mvc.perform(post("/oAuthHandler/loginURl").param("state", "a&b")).andExpect(content().string(url + "&state=a%26b"));
        // With no state parameter the URL ends after the scope.
        mvc.perform(get("/oAuthHandler/loginURl")).andExpect(content().string(url));
    }

    @Test
    void callbackURL() throws Exception {
        // The context path stays in the result because only the part from the last /oAuthHandler/
        // on is replaced.
        mvc.perform(post("/app/oAuthHandler/callbackURL").contextPath("/app"))
                .andExpect(content().string("http://localhost/app/oAuthHandler/callback"));
    }

    @Test
    void callbackThenAccessToken() throws Exception {
        MockHttpSession session = new MockHttpSession();
        mvc.perform(get("/oAuthHandler/callback?code=c").session(session)).andExpect(content().string("Signed in"));
        // The exact body matches because the form fields are posted in insertion order.
        assertEquals("code=c&client_id=id&client_secret=secret&redirect_uri=" + CALLBACK
                + "&grant_type=authorization_code", google.takeRequest().getBody().readUtf8());
        // The mock server issues a JWT, whose base64url-encoded header starts with ey.
        mvc.perform(get("/oAuthHandler/accessToken").session(session)).andExpect(content().string(startsWith("ey")));
    }

    @Test
    void failedSignIn() {
        MockHttpSession session = new MockHttpSession();
        ServletException refused = assertThrows(ServletException.class,
                () -> mvc.perform(get("/oAuthHandler/callback?error=access_denied").session(session)));
        assertEquals("Sign-in refused: access_denied", refused.getMessage());
        // The refused callback stored nothing, so reading the token from the same session must
        // fail.
        assertThrows(ServletException.class, () -> mvc.perform(post("/oAuthHandler/accessToken").session(session)));
    }
}
