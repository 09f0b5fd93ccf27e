/*
 * Runs plugin commands that reach outside the application: an HTTP POST of a binary body returning
 * the reply as text, adding CORS headers to a SyncResponse, turning PDF bytes into text with
 * PDFBox, and asking a chat-completions service one question. Each public handler takes positional
 * Object parameters and returns an ArrayList<Object>. The list is empty on failure; on success it
 * holds one String, except for ADDCORS, which changes the SyncResponse in place. execRest and
 * execPdf read a selector from params[0] and pass the whole array on, so their handlers find their
 * argument at index 1.
 */
package sygr.pots.app.util;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import sygr.pots.app.model.ai.GptResponse;
import sygr.pots.extensions.HttpHeaderValue;
import sygr.pots.extensions.SyncResponse;

// solutions for extra data processing via external calls

public class PlexUtil {

    // reads chat-completions replies into GptResponse, ignoring fields it does not hold
    private static final ObjectMapper AI_MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // send a request to an HTTP(S) URL via the Apache HTTP client
    public static ArrayList<Object> execSendHttp(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        // An empty list means failure or nothing to return. A null logger gives an empty list
        // without any log line, since there is nowhere to report.
        ArrayList<Object> ret = new ArrayList<Object>();
        if (logg == null) return ret;
        // Five positional entries are needed: request type, response type, URL, headers and body;
        // extra entries are ignored. Headers and body are not type-checked here; the sender checks
        // them and logs a wrong type.
        if (params == null || params.length < 5) {
            logg.plugin("ERROR executing extra plugin command HTTP: invalid parameters");
            return ret;
        }
        // check parameters
        // String requestType -> TEXT, BINARY, MULTIPART
        if (!(params[0] instanceof String)) {
            logg.plugin("ERROR executing extra plugin command HTTP: request media type missing");
            return ret; // bail out
        }
        // String responseType -> TEXT, BINARY, MULTIPART
        if (!(params[1] instanceof String)) {
            logg.plugin("ERROR executing extra plugin command HTTP: response media type missing");
            return ret; // bail out
        }
        // String url -> e.g. http(s)://something/x/y/z
        if (!(params[2] instanceof String)) {
            logg.plugin("ERROR executing extra plugin command HTTP: URL missing");
            return ret; // bail out
        }
        // execute
        try {
            // After the checks above these casts cannot fail. The try still catches anything the
            // sender throws, turning it into a logged error and an empty list.
            String requestType = (String)params[0];
            String responseType = (String)params[1];
            String url = (String)params[2];

            return execSendHttpApache(logg, ehu, requestType, responseType, url, params[3], params[4]);
        }
        catch (Exception e) {
            logg.plugin("ERROR executing extra plugin command HTTP");
        }
        return ret;
    }

    private static ArrayList<Object> execSendHttpJava(LogUtil logg, ExternalHelperUtil ehu, String requestType, String responseType, String url, Object headers, Object body) {
        ArrayList<Object> ret = new ArrayList<Object>();


        return ret;
    }

    /**
     * Only request type BINARY and response type TEXT are handled. Request types TEXT and
     * MULTIPART, or an unknown name, stop before anything is sent. A response type other than TEXT
     * is only checked after the exchange. For example, BINARY with BINARY sends the request and
     * checks the status, yet still returns an empty list.
     */
    private static ArrayList<Object> execSendHttpApache(LogUtil logg, ExternalHelperUtil ehu, String requestType, String responseType, String url, Object headers, Object body) {
        ArrayList<Object> ret = new ArrayList<Object>();

        // The status code and reason phrase are used only for the range check below; neither is
        // returned.
        int httpretcode = 0;
        String httprettext = "";

        CloseableHttpClient client = null;
        client = HttpClients.createDefault();
        if (client == null) {
            logg.plugin("HTTP message sending ERROR: cannot initialize client");
            return ret; // bail out
        }

        CloseableHttpResponse response = null;
        // The response and the client are closed in the finally below, on every return.
        try {
            HttpPost httpPost = null;
            try {
                // The constructor throws on a URL that is not a valid URI. The error is logged and
                // turned into null, so the single null check below handles both cases.
                httpPost = new HttpPost(url);
            } catch (Exception e) {
                logg.plugin("HTTP send: ERROR creating HttpPost for the URL");
                httpPost = null;
            }
            if (httpPost == null) {
                logg.plugin("HTTP send: ERROR: cannot obtain HTTP Post");
                return ret; // bail out
            }
            HttpEntity entity = null;

            // request type -> select body setup based on it
            switch (requestType) {
                case "TEXT":
                case "MULTIPART":
                    logg.plugin("HTTP message sending ERROR: not implemented yet " + requestType);
                    return ret; // bail out

                case "BINARY":
                    // read the body and transmit as a binary
                    try {
                        // The body must be a byte array. Any other type makes the cast throw, and
                        // the request stops here with an empty list.
                        EntityBuilder builder = EntityBuilder.create().setContentType(ContentType.DEFAULT_BINARY).setBinary((byte[]) body);
                        entity = builder.build();
                    }
                    catch (Exception e) {
                        logg.plugin("HTTP send: ERROR: cannot create Binary Entity");
                        return ret; // bail out
                    }
                    break;

                default:
                    logg.plugin("HTTP message sending ERROR: unknown request type " + requestType);
                    return ret; // bail out

            }
            if (entity == null) {
                logg.plugin("HTTP message sending ERROR: could not create entity");
                return ret; // bail out
            }
            httpPost.setEntity(entity);

            // set the headers
            if (headers != null) {
                try {
                    // The cast to the list is unchecked, so an element of the wrong type fails
                    // only inside the loop. That failure is only a warning: the request still goes
                    // out with the headers set before it. setHeader replaces a header of the same
                    // name, so when a name repeats, the last entry in the list wins.
                    ArrayList<HttpHeaderValue> hdrlist = (ArrayList<HttpHeaderValue>) headers;
                    for (HttpHeaderValue hv : hdrlist) {
                        httpPost.setHeader(hv.headerName, hv.headerValue);
                    }
                }
                catch (Exception e) {
                    logg.plugin("HTTP send: WARNING: could not read the request headers");
                }
            }

            // execute the HTTP request
            try {
                // Protocol errors, I/O errors and any other failure are each logged by kind, and
                // each ends with an empty list.
                response = client.execute(httpPost);
            } catch (ClientProtocolException e) {
                logg.plugin("ERROR ClientProtocolException: executing the HttpPost");
                return ret; // bail out
            } catch (IOException e) {
                logg.plugin("ERROR IOException: executing the HttpPost");
                return ret; // bail out
            }
            catch (Exception e) {
                logg.plugin("ERROR other Exception: executing the HttpPost");
                return ret; // bail out
            }
            // after the call
            if (response == null) {
                logg.plugin("ERROR: response is null");
                return ret; // bail out
            }
            // check the HTTP status
            StatusLine sl = response.getStatusLine();
            if (sl != null) {
                httpretcode = sl.getStatusCode();
                httprettext = sl.getReasonPhrase();

                // Only 2xx counts as success. A 204 passes and yields "", while 301, 404 or 500
                // end here with an empty list and an unread body.
                if (httpretcode < 200 || httpretcode > 299) {
                    logg.plugin("Return status is not good... finish here");
                    return ret; // bail out
                }
            }
            else {
                logg.plugin("ERROR getting the status line");
                return ret; // bail out
            }


            // transform the response to output
            HttpEntity rspentity = response.getEntity();
            switch (responseType) {
                case "TEXT": // convert byte array to string
                    try {
                        // The body is decoded as UTF-8 unless the response declares its own charset,
                        // which EntityUtils prefers; a response without a body, such as 204, gives "".
                        String responseString = rspentity == null ? "" : EntityUtils.toString(rspentity, "UTF-8");
                        ret.add(responseString);
                    }
                    catch (ParseException e) {
                        logg.plugin("ERROR ParseException when converting response to text");
                        return ret;
                    }
                    catch (IOException e) {
                        logg.plugin("ERROR IOException when converting response to text");
                        return ret;
                    }
                    break;

                case "BINARY":
                case "MULTIPART":
                    // not implemented
                    logg.plugin("Response type " + responseType + " is not implemented.");
                    return ret; // bail out

                default:
                    logg.plugin("Response type " + responseType + " is unknown.");
                    return ret; // bail out
            }

            return ret; // successful return
        }
        finally {
            // close response and client
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    logg.plugin("ERROR closing the response");
                }
            }
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    logg.plugin("ERROR closing the response");
                }
            }
        }
    }


    // REST-related commands, selected by the first parameter
    public static ArrayList<Object> execRest(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        // params[0] picks the REST command. Only ADDCORS is recognized; any other selector falls
        // through to an empty list with no log line.
        ArrayList<Object> ret = new ArrayList<Object>();
        if (logg == null) return ret;
        if (params == null || params.length < 1) {
            logg.plugin("ERROR executing extra plugin command REST: invalid parameters");
            return ret;
        }
        // check parameters
        // String something -> which type of execution is this?
        if (!(params[0] instanceof String)) {
            logg.plugin("ERROR executing extra plugin command REST: main parameter wrong type");
            return ret; // bail out
        }
        // execute
        try {
            String mainSelector = (String)params[0];

            switch (mainSelector) {
                case "ADDCORS":
                    // The whole array is passed on, so the handler finds its SyncResponse at index
                    // 1.
                    return execRestAddCors(logg, ehu, params);
            }
        }
        catch (Exception e) {
            logg.plugin("ERROR executing extra plugin command REST");
            return ret; // bail out
        }

        return ret;
    }

    public static ArrayList<Object> execRestAddCors(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        // The list stays empty on success too. The result is the change to the SyncResponse, so
        // only the log tells success from failure.
        ArrayList<Object> ret = new ArrayList<Object>();

        // Add CORS to HTTP response
        // two parameters: [0] the method name, [1] the SyncResponse
        if (params.length < 2 ||
                !(params[1] instanceof SyncResponse)) {
            logg.plugin("ERROR executing extra plugin command REST: Add Cors command is incorrect");
            return ret;
        }
        try {
            SyncResponse sr = (SyncResponse) params[1];
            addCorsHeaders(sr);

        }
        catch (Exception e) {
            logg.plugin("ERROR executing extra plugin command REST: Add Cors command is incorrect");
            return ret;
        }


        return ret; // successful
    }

    private static void addCorsHeaders(SyncResponse sr) {
        // A missing header list is created first. Each call then appends three entries to the list
        // from getHeaders, without checking for names already present.
        if (sr.getHeaders() == null) sr.setHeaders(new ArrayList<HttpHeaderValue>()); // initialize list
        // These values allow any origin and the five listed methods, and let a preflight result be
        // cached for 3600 seconds, one hour.
        addHeader(sr.getHeaders(), "Access-Control-Allow-Origin", "*");
        addHeader(sr.getHeaders(), "Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
        addHeader(sr.getHeaders(), "Access-Control-Max-Age", "3600");
    }

    private static void addHeader(ArrayList<HttpHeaderValue> hvs, String name, String value) {
        if (hvs == null) return; // no list to add to
        HttpHeaderValue hv = new HttpHeaderValue();
        hv.headerName = name;
        hv.headerValue = value;
        hvs.add(hv);
    }

    //////////////////////////////////////////////////////// PDF executions POTS extension
    public static ArrayList<Object> execPdf(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        // Trace lines go to logg.tmp and errors to logg.plugin. As in execRest, the selector is
        // read from params[0] and the whole array is passed on; only TOTEXTSIMPLE is handled, and
        // any other selector returns an empty list silently.
        ArrayList<Object> ret = new ArrayList<Object>();

        // convert PDF to text

        logg.tmp("execPdf started");
        if (params == null || params.length < 2) {
            logg.plugin("ERROR executing extra plugin command PDF: invalid parameters");
            return ret;
        }
        if (!(params[0] instanceof String)) {
            // String something -> which type of execution is this?
            logg.plugin("ERROR executing extra plugin command PDF: main parameter wrong type");
            return ret; // bail out
        }
        logg.tmp("execPdf main selector: " + params[0]);
        // execute
        try {
            String mainSelector = (String)params[0];

            switch (mainSelector) {
                case "TOTEXTSIMPLE":
                    logg.tmp("execPdf calling execPdfToTextSimple");
                    return execPdfToTextSimple(logg, ehu, params);
            }
        }
        catch (Exception e) {
            logg.plugin("ERROR executing extra plugin command PDF");
            return ret; // bail out
        }

        return ret;
    }

    public static ArrayList<Object> execPdfToTextSimple(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        ArrayList<Object> ret = new ArrayList<Object>();

        // two parameters: [0] the method name, [1] the PDF file as a byte array

        logg.tmp("execPdfToTextSimple started");

        if (params.length < 2) {
            logg.plugin("ERROR executing extra plugin command PDF: Convert to text simple command is incorrect");
            return ret;
        }
        try {
            // convert the bytes to a PDF document
            logg.tmp("execPdfToTextSimple extract bytes from params[1]");
            // A value that is not a byte[] makes the cast throw, and null makes bytes.length
            // throw. Both land in the outer catch, which logs the generic error and returns an
            // empty list.
            byte[] bytes = (byte[]) params[1];
            logg.tmp("execPdfToTextSimple bytes extracted, size " + bytes.length);
            PDDocument document = null;
            logg.tmp("execPdfToTextSimple Null PDDocument created");
            try {
                logg.tmp("execPdfToTextSimple Attemting to load the bytes");
                // The whole document is parsed from memory. Bytes that are not a valid PDF raise
                // an IOException, which is logged only through logg.tmp, never through
                // logg.plugin.
                document = Loader.loadPDF(bytes);
                logg.tmp("execPdfToTextSimple PDF loaded");
            } catch (IOException e) {
                logg.tmp("execPdfToTextSimple ERROR converting byte[] to PDF document");
                logg.tmp(e.getMessage());
                return ret;
            }

            if (document == null) {
                // not PDF
                logg.tmp("execPdfToTextSimple ERROR PDF document is null");
                return ret; // exit
            }

            logg.tmp("execPdfToTextSimple PDDocument loaded");

            PDFTextStripper pdfStripper = new PDFTextStripper();
            logg.tmp("execPdfToTextSimple PDFTextStripper created");

            // The document is closed after extraction, whether it succeeds or fails.
            try {
                // getText returns the text of all pages as one String, which becomes the single
                // entry of the list.
                String text = pdfStripper.getText(document);
                logg.tmp("execPdfToTextSimple document text extracted, size " + text.length());

                ret.add(text); // send it back
            }
            finally {
                document.close();
            }

        }
        catch (Exception e) {
            logg.plugin("ERROR executing extra plugin command PDF: Error converting PDF to text");
        }



        return ret;
    }

    //////////////////////////////////////////////////////// AI executions POTS extension
    // four parameters: [0] "CHATGPT", [1] "SIMPLE", [2] the settings name (arparams url, key, model), [3] the question
    public static ArrayList<Object> execAi(LogUtil logg, ExternalHelperUtil ehu, Object ... params) {
        // Unlike the other handlers, this one needs ehu. The settings name in params[2] is the key
        // that ehu.param uses to look up the url, key and model.
        ArrayList<Object> ret = new ArrayList<Object>();
        if (logg == null) return ret;
        if (params == null || params.length < 4 || ehu == null) {
            logg.plugin("ERROR executing extra plugin command AI: invalid parameters");
            return ret;
        }
        // Each selector is compared with equals called on the constant, so a null or non-String
        // entry fails the check instead of throwing.
        if (!"CHATGPT".equals(params[0]) || !"SIMPLE".equals(params[1]) || !(params[2] instanceof String) || !(params[3] instanceof String)) {
            logg.plugin("ERROR executing extra plugin command AI: unknown selector or wrong parameter types");
            return ret; // bail out
        }
        String settings = (String) params[2];
        // try-with-resources closes the client here and the response in the nested block, both on
        // success and on any exception.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            ObjectNode question = AI_MAPPER.createObjectNode();
            question.put("model", ehu.param(settings, "model"));
            // For model m and question Hi, the body is
            // {"model":"m","messages":[{"role":"user","content":"Hi"}]}.
            question.putArray("messages").addObject().put("role", "user").put("content", (String) params[3]);

            HttpPost httpPost = new HttpPost(ehu.param(settings, "url"));
            // The key from the settings goes out as a bearer token.
            httpPost.setHeader("Authorization", "Bearer " + ehu.param(settings, "key"));
            httpPost.setEntity(EntityBuilder.create().setContentType(ContentType.APPLICATION_JSON).setText(AI_MAPPER.writeValueAsString(question)).build());

            try (CloseableHttpResponse response = client.execute(httpPost)) {
                int httpretcode = response.getStatusLine().getStatusCode();
                // The body is read before the status check. On a non-2xx status it is dropped, and
                // only the code is logged.
                String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpretcode < 200 || httpretcode > 299) {
                    logg.plugin("AI: return status " + httpretcode + " is not good... finish here");
                    return ret; // bail out
                }
                GptResponse gpt = AI_MAPPER.readValue(body, GptResponse.class);
                // Only the first choice's message content is returned. A reply with no choices, or
                // with no message in the first choice, throws here and ends in the catch below.
                ret.add(gpt.getChoices().get(0).getMessage().getContent());
            }
        }
        catch (Exception e) {
            // This handler logs the exception's text, where the others log a fixed message.
            logg.plugin("ERROR executing extra plugin command AI: " + e);
        }
        return ret;
    }


}
