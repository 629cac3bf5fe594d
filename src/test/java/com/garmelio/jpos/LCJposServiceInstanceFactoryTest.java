/*
 * Adds an entry that names LCJposServiceInstanceFactory and connects to it through
 * JposServiceLoader. A usable service class yields that service; a missing or abstract one fails
 * with 104, JposConst's JPOS_E_NOSERVICE.
 */
package com.garmelio.jpos;

import static org.junit.Assert.*;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;

import org.junit.Test;

/**
 * The factory as the config loader calls it for an entry that names it.
 */
public class LCJposServiceInstanceFactoryTest {

	/**
	 * Each test passes its own logical name, so the entries it adds do not replace one another.
	 */
	private JposServiceConnection connect(String name, String serviceClass) throws JposException {
		JposEntry entry = new SimpleEntry();
		entry.addProperty(JposEntry.LOGICAL_NAME_PROP_NAME, name);
		entry.addProperty(JposEntry.SI_FACTORY_CLASS_PROP_NAME, LCJposServiceInstanceFactory.class.getName());
		// A null serviceClass leaves the property out, to test an entry that names no service.
		if (serviceClass != null)
			entry.addProperty(JposEntry.SERVICE_CLASS_PROP_NAME, serviceClass);
		JposServiceLoader.getManager().getEntryRegistry().addJposEntry(entry);
		JposServiceConnection connection = JposServiceLoader.findService(name);
		connection.connect();
		return connection;
	}

	@Test
	public void createsTheServiceNamedByServiceClass() throws Exception {
		JposServiceConnection connection = connect("factory.PD", LCLineDisplayService.class.getName());
		assertTrue(connection.getService() instanceof LCLineDisplayService);
		// Disconnecting ends the connection, so the created service is not left in use.
		connection.disconnect();
	}

	@Test
	public void aMissingOrBadServiceClassGives104() {
		assertEquals(104, assertThrows(JposException.class, () -> connect("noclass.PD", null)).getErrorCode());
		// DeviceService is abstract and cannot be instantiated, so a class that exists but cannot
		// be created gives the same code as a missing one.
		assertEquals(104, assertThrows(JposException.class,
				() -> connect("abstract.PD", DeviceService.class.getName())).getErrorCode());
	}
}
