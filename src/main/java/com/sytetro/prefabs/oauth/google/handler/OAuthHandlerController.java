/*
 * Exposes four endpoints under /oAuthHandler, each handing the raw servlet request straight to the
 * injected OAuthHandlerService and returning its result unchanged. Three take POST and send the
 * service's string back as the response body. The callback takes GET, also receives the response,
 * and returns nothing itself. Every endpoint carries the app-only access-visibility annotation.
 */
package com.sytetro.prefabs.oauth.google.handler;

import com.sytetro.tools.api.core.annotations.WMAccessVisibility;
import com.sytetro.tools.api.core.models.AccessSpecifier;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/oAuthHandler")
public class OAuthHandlerController {
    
     /**
      * The controller keeps no state of its own beyond this service.
      */
     @Autowired
     private OAuthHandlerService oAuthHandlerService;
    
    @RequestMapping(value = "/callbackURL", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @WMAccessVisibility(value = AccessSpecifier.APP_ONLY)
    public String getCallbackURL(HttpServletRequest request) {
        return oAuthHandlerService.getCallbackURL(request);
    }

    @RequestMapping(value = "/accessToken", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @WMAccessVisibility(value = AccessSpecifier.APP_ONLY)
    public String getAccessToken(HttpServletRequest request) throws ServletException {
        return oAuthHandlerService.getAccessToken(request);
    }
    
    @RequestMapping(value = "/loginURl", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    @WMAccessVisibility(value = AccessSpecifier.APP_ONLY)
    public String getLoginURL(HttpServletRequest request) {
        return oAuthHandlerService.getLoginURL(request);
    }   
    
   
    @RequestMapping(value = "/callback", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.GET)
    @WMAccessVisibility(value = AccessSpecifier.APP_ONLY)
    public void callback(HttpServletRequest request,HttpServletResponse response) throws ServletException {
         oAuthHandlerService.callback(request,response);
    }
    
}
