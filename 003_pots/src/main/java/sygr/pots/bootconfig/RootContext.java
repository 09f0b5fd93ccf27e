/*
 * Declares the beans that both dispatcher contexts share: one ObjectMapper, the SygrPots object
 * built with it, its Ident exposed as a bean of its own, a JAXB marshaller bound to RestResponse,
 * and the multipart resolver.
 */
package sygr.pots.bootconfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

import sygr.pots.app.SygrPots;
import sygr.pots.app.model.trans.RestResponse;
import sygr.pots.app.util.Ident;

/**
 * Shared beans of both dispatcher contexts.
 */
@Configuration
public class RootContext {

    @Bean
    public ObjectMapper objectMapper() {
        return new ObjectMapper();
    }

    @Bean
    public SygrPots sygrPots(ObjectMapper objectMapper) {
        return new SygrPots(objectMapper);
    }

    @Bean
    public Ident ident(SygrPots sygrPots) {
        // The Ident bean is the very object that SygrPots holds, so controllers that inject Ident
        // share its state.
        return sygrPots.ident;
    }

    // one bean serves as both Marshaller and Unmarshaller
    @Bean
    public Jaxb2Marshaller marshaller() {
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        marshaller.setClassesToBeBound(RestResponse.class);
        return marshaller;
    }

    /**
     * DispatcherServlet looks up multipart support under exactly this bean name; under any other
     * name, uploads would not be parsed.
     */
    @Bean(name = "multipartResolver")
    public CommonsMultipartResolver multipartResolver() {
        return new CommonsMultipartResolver();
    }
}
