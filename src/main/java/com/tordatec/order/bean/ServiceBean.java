/*
 * A service's id and name, Serializable so it can be passed in a Bundle.
 */
package com.tordatec.order.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {

	private static final long serialVersionUID = -7720718146743049141L;
	
	public String serviceId = null;
	public String serviceName = null;
	
}
