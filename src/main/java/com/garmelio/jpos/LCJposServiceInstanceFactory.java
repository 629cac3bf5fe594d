/*
 * Builds a JavaPOS service object by loading the class named in the entry's "serviceClass"
 * property and calling its public no-argument constructor. A missing property or any reflection
 * failure is reported as a JposException with code 104.
 */
package com.garmelio.jpos;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * @see jpos.loader.JposServiceInstanceFactory
 */
public final class LCJposServiceInstanceFactory implements
		JposServiceInstanceFactory {

	public JposServiceInstance createInstance(String logicalName,
			JposEntry jposEntry) throws JposException {
		if (!jposEntry.hasPropertyWithName("serviceClass"))
			throw new JposException(104, "The JposEntry does not contain the 'serviceClass' property");
		JposServiceInstance jposServiceInstance = null;
		try {
			Class svcClass = Class.forName(
					(String) jposEntry.getPropertyValue("serviceClass"));
			// The public no-argument constructor is called, so a service class without one fails
			// here.
			jposServiceInstance = (JposServiceInstance) svcClass.getConstructor().newInstance();
		} catch (Exception e) {
			// Covers an unknown class name, a class that is not a JposServiceInstance, and a
			// constructor that throws; the cause is kept.
			throw new JposException(104, "Could not create the service instance!", e);
		}
		return jposServiceInstance;
	}
}
