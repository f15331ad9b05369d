/*
 * Boots the Spring application, whose component scan from this package picks up
 * OAuthHandlerService.
 */
package com.sytetro.prefabs.oauth.google.handler;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the handler.
 */
@SpringBootApplication
public class OAuthHandlerApplication {

    public static void main(String[] args) {
        SpringApplication.run(OAuthHandlerApplication.class, args);
    }
}
