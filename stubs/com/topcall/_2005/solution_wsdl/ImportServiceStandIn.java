/*
 * Stand-in: a small working Kofax Import Connector service. It keeps imports in memory and is published with
 * javax.xml.ws.Endpoint at the address it is given (e.g. http://127.0.0.1:8080/kic/import), serving its WSDL at
 * "?wsdl". Run: java com.topcall._2005.solution_wsdl.ImportServiceStandIn ADDRESS
 */
package com.topcall._2005.solution_wsdl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

@WebService(endpointInterface = "com.topcall._2005.solution_wsdl.ImportPortType",
        serviceName = "importService", portName = "importPort",
        targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportServiceStandIn implements ImportPortType {

    private final Map<String, String> states = new ConcurrentHashMap<>();

    public static Endpoint publish(String address) {
        return Endpoint.publish(address, new ImportServiceStandIn());
    }

    public static void main(String[] args) {
        publish(args[0]);
        System.out.println("KIC stand-in at " + args[0] + "?wsdl");
    }

    public String getNewImportID() {
        String id = UUID.randomUUID().toString();
        states.put(id, "SUBMITTED");
        return id;
    }

    public String _import(String importId, String structuredXml, String fileName, byte[] content) {
        if (importId == null || !states.containsKey(importId))
            importId = getNewImportID();
        states.put(importId, (content != null && content.length > 0) || structuredXml != null ? "SUCCESS" : "ERROR");
        return importId;
    }

    public String trackImport(String importId) {
        return importId == null ? "UNKNOWN" : states.getOrDefault(importId, "UNKNOWN");
    }
}
