/*
 * Describes one virtual machine as a Machine with a placement target, a migratability level,
 * properties, a pair of status codes, QoS and security data, home and current sites, its own name,
 * and profit and penalty figures. The shorter constructors funnel into the full one, which fills
 * in defaults: the id-only form uses an all-null Capacity, a fresh Consumption and Properties, and
 * MIGRATABLE_SITE. The placement alone decides isPlaced, and toString decodes both status codes
 * into labels.
 */
package eu.braneto.veem.policyengine.objectmodel;

import eu.braneto.veem.policyengine.objectmodel.site.QOS;
import eu.braneto.veem.policyengine.objectmodel.site.SecurityRepresentation;
import eu.braneto.veem.policyengine.objectmodel.site.Site;

import java.util.Properties;

public class Vee extends Machine {

	public enum MigratabilityLevel  { MIGRATABLE_NONE, MIGRATABLE_HOST, MIGRATABLE_SITE };
	
	private Machine m_placement;
	private String service;
	
	private MigratabilityLevel m_migratability;
	
	private Properties properties = null;
	
	/**
	 * Index 0 holds the VM status and index 1 the lifecycle (LCM) status; both start at 0, which
	 * toString shows as Init/LCM_INIT.
	 */
	private int[] status = new int[2];
	
	private QOS qos = null;
	private SecurityRepresentation security = null;
	
	private Site homeSite = null;
	private Site currentSite = null;
	private String name = "";
	
	private double profit;
	private double penalty;
	
	/**
	 * Passes a null Capacity and a null id, so this VM starts with no capacity object, no id and
	 * no placement, and gets MIGRATABLE_SITE and empty Properties through the three-argument
	 * constructor.
	 */
	public Vee (){
		this(null, new Consumption(), null);	
	}
	
	/**
	 * Builds new Capacity and Consumption objects from src, but shares the placement and
	 * Properties objects with src, and keeps its name. Status, service, sites, QoS, security,
	 * profit and penalty start at their defaults.
	 */
	public Vee (Vee src)
	{
		this (new Capacity(src.getCapacity()), new Consumption(src.getPerformances()), 
				src.getId(), src.getPlacement(), src.getName(), src.getDescr(), 
				src.getMigratability(), src.getProperties());
	}
	
	public Vee (int id) {
		this (new Capacity (null, null, null, null), new Consumption(), id);
	}
	
	public Vee (Capacity capacity, Consumption performances, Integer id) {
		this (capacity, performances, id, null, null, null, MigratabilityLevel.MIGRATABLE_SITE, new Properties());
	}
	
	public Vee (Capacity capacity, Consumption performances, 
				Integer veeId, Machine placement, 
				String name, String descr, 
				MigratabilityLevel migratabilityLevel, 
				Properties properties)
	{
		super(capacity, performances, veeId, name, descr);
		// The name lives in this class's own field, which starts empty.
		if (name != null) this.setName(name);

		this.setPlacement(placement);
		this.setProperties(properties);
		this.setMigratability(migratabilityLevel);
	}
	
	public Machine getPlacement() {
		return m_placement;
	}
	public void setPlacement(Machine placement) {
		this.m_placement = placement;
	}
	
	public MigratabilityLevel getMigratability()
	{
		return m_migratability;
	}
	
	public void setMigratability (MigratabilityLevel value)
	{
		this.m_migratability = value;
	}
	
	
	public Properties getProperties() {
		return properties;
	}
	public void setProperties(Properties value) {
		this.properties = value;
	}
	
	/**
	 * A VM counts as placed whenever it has any placement Machine, whether host or site; setting
	 * the placement to null makes it unplaced again.
	 */
	public boolean isPlaced()
	{
		return this.m_placement != null;
	}
	
	public int getStatus() {
		return this.status[0];
	}
	
	public int getLcmStatus() {
		return this.status[1];
	}
	
	public void setStatus(int stat){
		this.status[0] = stat;
	}
	
	public void setLcmStatus(int stat){
		this.status[1] = stat;
	}
	
	public String getService() {
		return this.service;
	}
	
	public void setService(String service){
		this.service = service;
	}
	
	public QOS getQos() {
		return qos;
	}
	public void setQos(QOS qos) {
		this.qos = qos;
	}
	public SecurityRepresentation getSecurity() {
		return security;
	}
	public void setSecurity(SecurityRepresentation security) {
		this.security = security;
	}
	
	/**
	 * Maps the status code to its label; any code outside 0 to 7, such as a negative value, gives
	 * Unknown.
	 */
	private String state2String(int state){
		switch (state) {
		  case 0: return "Init"; 
		  case 1: return "Pending";
		  case 2: return "Hold";
		  case 3: return "Active";
		  case 4: return "Stopped";
		  case 5: return "Suspended";
		  case 6: return "Done";
          case 7: return "Failed";
		  default: return "Unknown";  
		}
	}

	/**
	 * Maps the lifecycle code to its label; any code outside 0 to 15 gives UNKNOWN.
	 */
	private String lcmState2String(int state){
		switch (state) {
		  case 0: return "LCM_INIT"; 
		  case 1: return "PROLOG";
		  case 2: return "BOOT";
		  case 3: return "RUNNING";
		  case 4: return "MIGRATE";
		  case 5: return "SAVE_STOP";
		  case 6: return "SAVE_SUSPEND";
		  case 7: return "SAVE_MIGRATE";
		  case 8: return "PROLOG_MIGRATE";
		  case 9: return "PROLOG_RESUME";
		  case 10: return "EPILOG_STOP";
		  case 11: return "EPILOG";
		  case 12: return "SHUTDOWN";
		  case 13: return "CANCEL";
		  case 14: return "FAILURE";
		  case 15: return "DELETE";
		  default: return "UNKNOWN";  
		}
	}
	
	@Override
	public String toString()
	{
		// Example: a VM placed on machine 4, with MIGRATABLE_HOST, status 3 and LCM status 3 and
		// no properties, yields the superclass text followed by Dest= 4, MIGRATABLE_HOST and St:
		// Active/RUNNING, closed by a bracket.
		String result = "* Vee["+super.toString();
		// A null or empty Properties adds nothing to the text.
		if (this.properties != null && !this.properties.isEmpty())
		{
			result += " Prop="+this.getProperties();
		}
		if (this.isPlaced())
		{
			result += " Dest= "+this.getPlacement().getId();
		}
		result += " " + this.getMigratability();
		result += " St: "+state2String(this.getStatus())+"/"+lcmState2String(this.getLcmStatus());
		result += "]";
		return result;
	}
	/**
	 * Returns the name held in this class, which starts as an empty string and changes only
	 * through setName or a non-null name given to the full constructor.
	 */
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public Site getHomeSite() {
		return homeSite;
	}
	public void setHomeSite(Site homeSite) {
		this.homeSite = homeSite;
	}
	public Site getCurrentSite() {
		return currentSite;
	}
	public void setCurrentSite(Site currentSite) {
		this.currentSite = currentSite;
	}
	/**
	 * Profit and penalty start at 0.0, and the setters store any value without range checks.
	 */
	public double getProfit() {
		return profit;
	}
	public void setProfit(double profit) {
		this.profit = profit;
	}
	public double getPenalty() {
		return penalty;
	}
	public void setPenalty(double penalty) {
		this.penalty = penalty;
	}
	
	
}
