/*
 * Fills a SitePool from the attributes of hosts whose im_mad is im_vmi, one attribute per row
 * ordered by id, so the base loop assembles each site from several rows. Each row sets one Site
 * property chosen by the attribute name, and consumption is cleared.
 */
package eu.braneto.veem.policyengine.datacollector;

import eu.braneto.veem.policyengine.objectmodel.Machine;
import eu.braneto.veem.policyengine.objectmodel.SitePool;
import eu.braneto.veem.policyengine.objectmodel.site.Cost;
import eu.braneto.veem.policyengine.objectmodel.site.QOS;
import eu.braneto.veem.policyengine.objectmodel.site.ResourceType;
import eu.braneto.veem.policyengine.objectmodel.site.SecurityRepresentation;
import eu.braneto.veem.policyengine.objectmodel.site.Site;

import java.sql.SQLException;

public class SiteCollector extends MachineCollector {

	public SiteCollector(SitePool sitePool) {
		super(sitePool);
	}

	
	public boolean collectCapacity(Machine machine) throws SQLException, DataCollectorException {
		String name = rsGetString("name", true).trim();

		// Every known name returns true, so every row marks the site updated. An unknown name
		// throws DataCollectorException, which DbCollector rethrows after closing the connection,
		// ending the whole collection. The value NA leaves QOS or security unset, and EXPIRATION
		// rows change nothing.
		if (name.equals("COST")) {
			 ((Site) machine).setCost(new Cost(m_rs.getDouble("value")));
		} else if (name.equals("EXPIRATION")) {
			// do not collect time values
		} else if (name.equals("FAID")) {
			((Site) machine).setFAID(m_rs.getString("value"));
		} else if (name.equals("NUMBER")) {
			((Site) machine).setInstances(m_rs.getInt("value"));
		} else if (name.equals("QOS")) {
			String qos = m_rs.getString("value");
			if (!qos.equals("NA")) ((Site) machine).setQos(new QOS(qos));
		} else if (name.equals("SECLEVEL")) {
			String sec = m_rs.getString("value");
			if (!sec.equals("NA")) ((Site) machine).setSecurity(new SecurityRepresentation(sec));
		} else if (name.equals("SITE")) {
			((Site) machine).setName(m_rs.getString("value"));
		} else if (name.equals("TYPE")) {
			((Site) machine).setResourceType(new ResourceType(m_rs.getString("value")));
		} else throw new DataCollectorException("Unknown field: " + name);
		
		return true;
	}

	
	public boolean collectConsumption(Machine machine) throws SQLException, DataCollectorException {
		// Sites carry no consumption data, so performances are set to null on every row.
		machine.setPerformances(null);
		return true;
	}
	
	
	boolean collectId(Machine m) throws SQLException, DataCollectorException {
		super.collectId(m);
		return false;
	}
	


	@Override
	public String getQuery() {
		String query = "SELECT ";
      query += " attrs.id, attrs.name, attrs.value, p.im_mad, p.tm_mad";
      query +=" FROM host_shares AS s, host_pool AS p, host_attributes AS attrs"; 
      query +=" WHERE( (attrs.id = p.oid) AND (p.oid = s.hid)) ";
      query +=" AND ( p.im_mad='im_vmi' ) ";
      query += " order by attrs.id";
      
      return query;
      
	} //end method

}//end class
