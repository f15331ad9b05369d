/*
 * Exposes four GET endpoints under /oAuthHandler, each handing the raw servlet request to the
 * injected OAuthHandlerService and returning that service's result unchanged. The controller adds
 * no logic or state of its own.
 */
package com.sytetro.prefabs.oauth.google.handler.controller;

import com.sytetro.prefabs.oauth.google.handler.OAuthHandlerService;
import com.sytetro.tools.api.core.annotations.WMAccessVisibility;
import com.sytetro.tools.api.core.models.AccessSpecifier;
import com.wordnik.swagger.annotations.Api;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "OauthHandlerController", description = "controller class for java service execution")
@RequestMapping("/oAuthHandler")
public class OauthHandlerController {

    /**
     * Field-injected by Spring, so an instance built with new outside the container leaves this
     * null.
     */
    @Autowired
    private OAuthHandlerService oAuthHandlerService;

    @WMAccessVisibility(AccessSpecifier.APP_ONLY)
    @RequestMapping(value = "/callback", method = RequestMethod.GET)
    public void callback(HttpServletRequest request, HttpServletResponse response) throws ServletException {
        // The response is passed through and the method returns void, so only the service writes
        // what the client receives.
        oAuthHandlerService.callback(request, response);
    }

    @WMAccessVisibility(AccessSpecifier.APP_ONLY)
    @RequestMapping(value = "/accessToken", method = RequestMethod.GET)
    public String getAccessToken(HttpServletRequest httpServletRequest) throws ServletException {
        // Because of @RestController, the returned String becomes the response body as is.
        return oAuthHandlerService.getAccessToken(httpServletRequest);
    }

    @WMAccessVisibility(AccessSpecifier.APP_ONLY)
    @RequestMapping(value = "/callbackURL", method = RequestMethod.GET)
    public String getCallbackURL(HttpServletRequest httpServletRequest) {
        return oAuthHandlerService.getCallbackURL(httpServletRequest);
    }

    /**
     * Spring matches this path literally, so clients must use this exact spelling.
     */
    @WMAccessVisibility(AccessSpecifier.APP_ONLY)
    @RequestMapping(value = "/loginURl", method = RequestMethod.GET)
    public String getLoginURL(HttpServletRequest httpServletRequest, @RequestParam(value = "state", required = false)
    String state) {
        // A request without a state query parameter reaches the service with state null.
        return oAuthHandlerService.getLoginURL(httpServletRequest, state);
    }

}
