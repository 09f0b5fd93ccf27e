package sygr.pots.bootconfig;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;

import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class Bootstrap implements WebApplicationInitializer {

    public void onStartup(ServletContext container) throws ServletException {
        ServletRegistration def = container.getServletRegistration("default");

        // Static files under /resources go to the container's default servlet, because these path
        // mappings beat the dispatcher's "/" mapping.
        def.addMapping( "/resources/*", "/resources/META-INF/*" );

        AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
        root.register(RootContext.class);

        // The listener refreshes the root context at startup, before either dispatcher servlet is
        // initialised.
        container.addListener(new ContextLoaderListener(root));


        AnnotationConfigWebApplicationContext dispatcherContext = new AnnotationConfigWebApplicationContext();
        dispatcherContext.register(WebUiContext.class);

        DispatcherServlet dispatcherServlet = new DispatcherServlet(dispatcherContext);
        ServletRegistration.Dynamic dispatcher = container.addServlet("springDispatcher", dispatcherServlet);
        // Lower numbers load first, so the UI servlet starts before the REST servlet (2).
        dispatcher.setLoadOnStartup(1);
        dispatcher.addMapping("/");


        AnnotationConfigWebApplicationContext restContext = new AnnotationConfigWebApplicationContext();
        restContext.register(RestContext.class);
        
        DispatcherServlet restServlet = new DispatcherServlet(restContext);
        // Passes HTTP OPTIONS requests to the REST handlers instead of the servlet's built-in
        // OPTIONS reply.
        restServlet.setDispatchOptionsRequest(true);
        ServletRegistration.Dynamic dispatcherRest = container.addServlet("springRestDispatcher", restServlet);
        dispatcherRest.setLoadOnStartup(2);
        // async REST messages keep their request open until the processor thread has run them
        dispatcherRest.setAsyncSupported(true);
        dispatcherRest.addMapping("/services/Rest/*");
    }
}
