/*
 * Builds the UI dispatcher's context by scanning sygr.pots.app for components, leaving out every
 * class annotated with RestEndpoint or RestEndpointAdvice, and resolves view names to JSP files.
 */
package sygr.pots.bootconfig;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import sygr.pots.bootconfig.annotation.RestEndpoint;
import sygr.pots.bootconfig.annotation.RestEndpointAdvice;

/**
 * The UI dispatcher's context: every controller but the REST ones, with JSP views.
 */
@Configuration
@EnableWebMvc
@ComponentScan(basePackages = "sygr.pots.app", excludeFilters = {
    @ComponentScan.Filter(RestEndpoint.class),
    @ComponentScan.Filter(RestEndpointAdvice.class)
})
public class WebUiContext implements WebMvcConfigurer {

    @Override
    public void configureViewResolvers(ViewResolverRegistry registry) {
        // A view name such as "bunch/Home" resolves to /WEB-INF/views/bunch/Home.jsp.
        registry.jsp("/WEB-INF/views/", ".jsp");
    }
}
