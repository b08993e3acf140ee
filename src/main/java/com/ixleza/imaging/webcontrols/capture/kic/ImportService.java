/*
 * Builds a JAX-WS client for an import web service, with its service and port names fixed once at
 * class load. The static block decodes a string table and builds the two QName constants from it.
 * The constructors bind a WSDL location either to the default SERVICE name or to one the caller
 * passes. Each getImportPort variant asks the inherited Service for an ImportPortType proxy at the
 * ImportPort name, with or without extra features.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService", targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService extends Service {

    /**
     * Namespace comes from strings[3] and local part from strings[0]; the one-argument constructor
     * uses it as the service name.
     */
    public final static QName SERVICE;
    /**
     * Port name passed to getPort; it is built from strings[2] and strings[1].
     */
    public final static QName ImportPort;
    private final static String[] strings;
    
    static {
        String[] tmpStrings = new String[4];
        tmpStrings[0] = ":F>#\030'x+>\034:H+";
        tmpStrings[1] = ":F>#\030'{!>\036";
        tmpStrings[2] = ";_:<P|\0049;\035}_!<\0112G\042b\011<Fa~Zc\036a?\005?^:%\005=\0059?\016?";
        tmpStrings[3] = ";_:<P|\0049;\035}_!<\0112G\042b\011<Fa~Zc\036a?\005?^:%\005=\0059?\016?";

        // each character is XOR-decoded with a key chosen by its position
        for (int i = 0; i < tmpStrings.length; i++) {
            char[] ccs = tmpStrings[i].toCharArray();
            for (int j = 0; j < ccs.length; j++) {
                // The key repeats every five characters, so position 7 gives 7 % 5 = 2 and is
                // XORed with 78.
                int cch = j % 5;
                int cc;
                switch (cch) {
                    case 0: {
                        cc = 83;
                        break;
                    }
                    case 1: {
                        cc = 43;
                        break;
                    }
                    case 2: {
                        cc = 78;
                        break;
                    }
                    case 3: {
                        cc = 76;
                        break;
                    }

                    default: {
                        cc = 106;
                        break;
                    }
                }
                ccs[j] ^= cc;
            }
            // Interning lets equal decoded texts share one String instance.
            tmpStrings[i] = new String(ccs).intern();
        }
        
        strings = tmpStrings;

        // Both QNames must be built after the table is decoded, because they read its decoded
        // entries.
        SERVICE = new QName(strings[3], strings[0]);
        ImportPort = new QName(strings[2], strings[1]);

    };
    
    public ImportService(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * The given serviceName replaces SERVICE; the name must match a service declared in the WSDL
     * at wsdlLocation.
     */
    public ImportService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort() {
        // Service.getPort returns a dynamic proxy implementing ImportPortType for the ImportPort
        // endpoint.
        return super.getPort(ImportPort, ImportPortType.class);
    }

    @WebEndpoint(name = "importPort")
    public ImportPortType getImportPort(WebServiceFeature... features) {
        // The features, such as addressing or MTOM, configure the proxy that is returned.
        return super.getPort(ImportPort, ImportPortType.class, features);
    }

}
