/*
 * Publishes the import web service on a free local port, builds an ImportService client from its
 * WSDL and calls it through the generated port type. An import ID moves from SUBMITTED to SUCCESS
 * once _import is called with it, and an unknown ID reports UNKNOWN. With no service listening,
 * building the client fails with a WebServiceException whose message names the WSDL URL.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.topcall._2005.solution_wsdl.ImportPortType;
import com.topcall._2005.solution_wsdl.ImportServiceStandIn;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.AddressingFeature;

import org.junit.jupiter.api.Test;

class ImportServiceTest {

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port, and the socket closes on return so the endpoint
        // can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void portProxyReachesTheRunningService() throws Exception {
        String address = "http://127.0.0.1:" + freePort() + "/kic/import";
        Endpoint endpoint = ImportServiceStandIn.publish(address);
        try {
            ImportService service = new ImportService(new URL(address + "?wsdl"));
            assertEquals(ImportService.SERVICE, service.getServiceName());
            ImportPortType port = service.getImportPort();
            // The port's endpoint address is the published address, without the "?wsdl" query.
            assertEquals(address, ((BindingProvider) port).getRequestContext()
                    .get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));

            String id = port.getNewImportID();
            assertEquals("SUBMITTED", port.trackImport(id));
            // _import returns the ID it was given.
            assertEquals(id, port._import(id, null, "page.tif", "data".getBytes(StandardCharsets.US_ASCII)));
            // A second port, built with addressing turned off, sees the state left by the first
            // port, so the import state is kept by the service.
            assertEquals("SUCCESS", service.getImportPort(new AddressingFeature(false)).trackImport(id));
            assertEquals("UNKNOWN", port.trackImport("other"));
        } finally {
            // Stopping the endpoint in finally frees the port even when an assertion fails.
            endpoint.stop();
        }
    }

    @Test
    void noServiceAtTheWsdlAddressIsAClearError() throws Exception {
        URL wsdl = new URL("http://127.0.0.1:" + freePort() + "/kic/import?wsdl");
        // Nothing listens on this fresh port, so fetching the WSDL fails.
        WebServiceException error = assertThrows(WebServiceException.class, () -> new ImportService(wsdl));
        assertTrue(error.getMessage().contains(wsdl.toString()), error.getMessage());
    }
}
