package eu.braneto.veem.policyengine.optimizer;

import eu.braneto.veem.policyengine.utilities.InfoLogger;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * General purpose parser for Optimizatio Services Results Language (OSrL),
 * described by XML schema:
 * http://www.optimizationservices.org/schemas/2.0/OSrL.xsd 
 */
public class OSrLParser {
	
	String m_fileName = null;
	File m_file = null;
	DocumentBuilderFactory m_docBuilderFactory = null;
	DocumentBuilder m_docBuilder = null;
	Document m_doc = null;
	
	/**
	 * Parses the whole OSrL file at construction. Only a null file name reaches the caller, as
	 * IllegalArgumentException; parse and other errors are logged or printed here, and getStatus
	 * then reports a failure.
	 */
	public OSrLParser(String fileName) throws IllegalArgumentException{
		try{
			m_fileName = fileName;
			m_file = new File(fileName);
			m_docBuilderFactory  = DocumentBuilderFactory.newInstance();
			// do not resolve external entities of the results document
			m_docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			m_docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			m_docBuilderFactory.setExpandEntityReferences(false);
			m_docBuilder = m_docBuilderFactory.newDocumentBuilder();
			m_doc = m_docBuilder.parse(m_file);
			// Normalising merges adjacent text nodes, so getVariables can read each var value from
			// its first child.
			m_doc.getDocumentElement().normalize();
		}
		catch(NullPointerException ex)
		{
			// new File(null) throws NullPointerException, which is turned into
			// IllegalArgumentException here.
			throw new IllegalArgumentException(
					ex.toString()+":"+"null file name specified for \t\tOSrL reader");	
		}
		catch (SAXParseException err) {
		      InfoLogger.getLogger().error(">>>> Parsing error" + ", line " 
		         + err.getLineNumber() + ", uri " + err.getSystemId());
		      InfoLogger.getLogger().error(":" + err.getMessage ());
		} 
		catch (SAXException e) {
		      e.printStackTrace();
		   }
		catch (Throwable t) {
		      t.printStackTrace ();
		}
	}
	/**
	 * Gets the solution status from the OSrL-document
	 * @return solution status
	 */
	public int getStatus() {
		// A file that could not be read counts as failed.
		if (m_doc == null)
			return 1;
		// Only the first generalStatus element in document order is checked.
		NodeList results = m_doc.getElementsByTagName("generalStatus");
		Element statusElement = (Element) results.item(0);
		String statusString = statusElement.getAttribute("type");
		if (statusString.compareTo("success") != 0 && statusString.compareTo("normal") != 0 ) {
			InfoLogger.getLogger().error("Status in file:" + m_fileName + ":" + statusString );
			return 1;
		}
		else if (statusString.compareTo("error") == 0) {
			InfoLogger.getLogger().error("Status in file:" + m_fileName + ":" + statusString );
			return 1;
		}
		//now get the status from the system element
		results = m_doc.getElementsByTagName("status");
		statusElement = (Element) results.item(0);
		statusString = statusElement.getAttribute("type");
		if (statusString.compareTo("infeasible") != 0 && statusString.compareTo("error") != 0 )
			return 0;
		else {
				System.err.println("Status in file:" + m_fileName + ":" + statusString );
				return 1;
		}
	}
	
	/**
     *
     * Gets the solution vector from the OSrL file
     * @return an array of Variables as objects
     */
     public ArrayList<Variable> getVariables() {
    	  ArrayList<Variable> vars = new ArrayList<Variable>();
    	  
    	  NodeList optimizationNode = m_doc.getElementsByTagName("optimization");
    	  Element optimizationElement = (Element) optimizationNode.item(0);
    	  String numberOfVariables = optimizationElement.getAttribute("numberOfVariables");
    	  int varNum = Integer.parseInt(numberOfVariables);
    	  if(varNum == 0) 
    		  return vars;

    	  NodeList variables = m_doc.getElementsByTagName("var");

    	  for (int v = 0; v < varNum; v++) {
     	     Element var = (Element) variables.item(v);
     	     int varId = Integer.parseInt(var.getAttribute("idx"));
     	     Node val = var.getFirstChild();
     	     Variable variable = new Variable(varId);
     	     variable.setM_value(Double.parseDouble(val.getNodeValue().trim()));
     	     vars.add(variable);
    	  
    	  }
     	return vars;	
     }

}
