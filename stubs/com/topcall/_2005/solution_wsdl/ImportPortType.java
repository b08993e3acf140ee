/*
 * Stand-in: the port type of the Kofax Import Connector (KIC) Message Connector web service, which is
 * generated from KIC's solution.wsdl outside this project. Only the three operations of that service.
 */
package com.topcall._2005.solution_wsdl;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(name = "ImportPortType", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public interface ImportPortType {

    /** @return A new import id. */
    @WebMethod(operationName = "GetNewImportID")
    String getNewImportID();

    /** Imports a document under an import id; returns that id. */
    @WebMethod(operationName = "Import")
    String _import(@WebParam(name = "ImportID") String importId,
                   @WebParam(name = "StructuredXmlDocument") String structuredXml,
                   @WebParam(name = "FileName") String fileName,
                   @WebParam(name = "Content") byte[] content);

    /** @return SUBMITTED, SUCCESS, ERROR or UNKNOWN for an import id. */
    @WebMethod(operationName = "TrackImport")
    String trackImport(@WebParam(name = "ImportID") String importId);
}
