/*
 * Sends an audit RPC to WebCommonServiceImpl through Jetty and checks that the entry lands in the
 * global audit service and that the returned value is its id.
 */
package it.galderex.jwolfgwt.server.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.service.audit.RamAuditService;
import it.galderex.jwolfgwt.server.JettyTestContext;
import it.galderex.jwolfgwt.shared.service.IWebAuditService;

import org.junit.Test;

import com.google.gwt.user.server.Base64Utils;

public class WebCommonServiceImplTest {

	@Test
	public void auditRecordsEntryAndReturnsItsId() throws Exception {
		RamAuditService auditService = new RamAuditService();
		// One earlier entry makes the new one the second, so the returned id is 2 and the entry
		// sits at list index 1.
		auditService.audit("earlier", null, null, null, 0);
		JWApplication.setAuditService(auditService);
		JettyTestContext jetty = new JettyTestContext(true, "/common", new WebCommonServiceImpl());
		try {
			String body = jetty.rpc("common", IWebAuditService.class, "audit", "alice", "127.0.0.1", "open", "orders", 41L).body;
			assertEquals("//OK[\"" + Base64Utils.toBase64(2L) + "\",[],0,7]", body);
			// The long argument 41 is stored as the string "41".
			assertArrayEquals(new String[] { "alice", "127.0.0.1", "open", "orders", "41" }, auditService.getEntries().get(1));
		} finally {
			// The finally block stops the server and clears the global audit service even when an
			// assertion fails.
			jetty.stop();
			JWApplication.setAuditService(null);
		}
	}
}
