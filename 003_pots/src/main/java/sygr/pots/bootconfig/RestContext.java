/*
 * Sets up the Spring MVC context behind the REST dispatcher. Scanning under sygr.pots.app only
 * picks up classes marked RestEndpoint or RestEndpointAdvice, so plain controllers stay out of
 * this context. The converters read and write XML through the injected marshaller and
 * unmarshaller, and JSON through the injected ObjectMapper. Content negotiation picks the response
 * format from the Accept header.
 */
package sygr.pots.bootconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.MarshallingHttpMessageConverter;
import org.springframework.http.converter.xml.SourceHttpMessageConverter;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.config.annotation.ContentNegotiationConfigurer;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

import sygr.pots.app.util.Ident;
import sygr.pots.bootconfig.annotation.RestEndpoint;
import sygr.pots.bootconfig.annotation.RestEndpointAdvice;

@Configuration
@EnableWebMvc // does roughly the same as <mvc:annotation-driven/>
@ComponentScan(basePackages = "sygr.pots.app",useDefaultFilters = false, includeFilters = {
    @ComponentScan.Filter(RestEndpoint.class),
    @ComponentScan.Filter(RestEndpointAdvice.class)
})
public class RestContext implements WebMvcConfigurer {
    // None of these beans is declared in this class, so another context has to provide them.
    @Inject ObjectMapper objectMapper;
    @Inject Ident ident;
    @Inject Marshaller marshaller;
    @Inject Unmarshaller unmarshaller;
    @Inject CommonsMultipartResolver multipartResolver;


    // Overriding this replaces Spring's default converters. The order matters, because the first
    // converter that accepts the type and media type wins. For example, a String return value is
    // written as plain text before the JSON converter is tried.
    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        converters.add(new SourceHttpMessageConverter());
        converters.add(new StringHttpMessageConverter());

        MarshallingHttpMessageConverter xml = new MarshallingHttpMessageConverter();
        // Only these two XML types are handled, so other XML-based subtypes are not accepted by
        // this converter.
        xml.setSupportedMediaTypes( Arrays.asList( new MediaType("application", "xml"), new MediaType("text", "xml") ) );
        xml.setMarshaller(marshaller);
        xml.setUnmarshaller(unmarshaller);
        converters.add(xml);

        MappingJackson2HttpMessageConverter json = new MappingJackson2HttpMessageConverter();
        json.setSupportedMediaTypes( Arrays.asList( new MediaType("application", "json"), new MediaType("text", "json") ) );
        json.setObjectMapper(objectMapper);
        converters.add(json);
    }

    @Override
    public void configureContentNegotiation(ContentNegotiationConfigurer configurer) {
        // The format comes from the Accept header and never from a request parameter. A request
        // with no Accept header gets JSON.
        configurer.favorParameter(false)
            .ignoreAcceptHeader(false)
            .defaultContentType(MediaType.APPLICATION_JSON);
    }

    // The dispatcher finds this bean by the name localeResolver and takes each request's locale
    // from its Accept-Language header.
    @Bean
    public LocaleResolver localeResolver() {
        return new AcceptHeaderLocaleResolver();
    }
}
