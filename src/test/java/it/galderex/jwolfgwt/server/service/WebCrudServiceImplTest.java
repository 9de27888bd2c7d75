/*
 * Runs WebCrudServiceImpl in embedded Jetty and calls its methods inside a session request through
 * JettyTestContext.call, where the work session is bound. The first test adds, updates, removes
 * and reads Item rows through an in-memory crud service, then fetches them with an OR criterion,
 * descending sort and a page. The second test checks the error messages when no default service is
 * configured, when an entity class is unknown, and when profiling types have no service of their
 * own; it then checks that per-type registration lets those types be stored and read. The crud
 * service registry is static, so setUp copies it and tearDown puts it back.
 */
package it.galderex.jwolfgwt.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.extensions.ram.service.RamCrudService;
import it.galderex.jwolf.service.ManagedServiceType;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.ui.profilation.ProfilationUiElement;
import it.galderex.jwolfgwt.client.utils.datasource.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.ClientCriterion.Operator;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.server.JettyTestContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WebCrudServiceImplTest {

	@SuppressWarnings("serial")
	public static class Item implements Serializable {
		private Integer id;
		private String name;
		private int price;

		public Item() {
		}

		Item(Integer id, String name, int price) {
			this.id = id;
			this.name = name;
			this.price = price;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}
	}

	/**
	 * The managed type that selects RamCrudService, used both as the default and as a per-type
	 * registration.
	 */
	private static final ManagedServiceType<RamCrudService, Object> RAM = new ManagedServiceType<RamCrudService, Object>(RamCrudService.class);
	private final Map<Class<?>, Object> savedTypes = new HashMap<Class<?>, Object>();
	/**
	 * The same instance is registered in Jetty and called directly inside jetty.call, so its
	 * methods run on a request thread of the current session.
	 */
	private final WebCrudServiceImpl crud = new WebCrudServiceImpl();
	private JettyTestContext jetty;

	@Before
	public void setUp() throws Exception {
		savedTypes.putAll(JettyTestContext.crudServiceTypes());
		jetty = new JettyTestContext(true, "/crud", crud);
	}

	@After
	public void tearDown() throws Exception {
		jetty.stop();
		// Clearing before putAll removes entries that a test added, such as Group or
		// ProfilationUiElement, rather than only overwriting saved keys.
		JettyTestContext.crudServiceTypes().clear();
		JettyTestContext.crudServiceTypes().putAll(savedTypes);
	}

	/**
	 * Formats a result as "start..end/total [names]", for example "1..2/4 [replaced, renamed]".
	 */
	private static String names(FetchResult<Serializable> result) {
		List<String> names = new ArrayList<String>();
		for (Serializable item : result.getFetchedList()) {
			names.add(((Item) item).getName());
		}
		return result.getStartRow() + ".." + result.getEndRow() + "/" + result.getTotalRows() + " " + names;
	}

	@Test
	public void crudThroughServlet() throws Exception {
		WebCrudServiceImpl.configureDefaultCrudServiceType(RAM);
		String fetched = jetty.call(() -> {
			for (int i = 1; i <= 5; i++) {
				// Adds items 1 to 5 with prices 10, 20, 30, 40 and 50.
				crud.add(new EditRequest<Serializable>(new Item(i, "item" + i, i * 10)));
			}
			EditRequest<Serializable> onlyName = new EditRequest<Serializable>(new Item(2, "renamed", 999));
			// Only the name is copied onto item 2, so its price stays 20 rather than 999, as
			// asserted below.
			onlyName.setFieldNames(new String[] { "name" });
			crud.update(onlyName);
			// With no field names the whole item is replaced, so item 3 becomes "replaced" with
			// price 35.
			crud.update(new EditRequest<Serializable>(new Item(3, "replaced", 35)));
			crud.remove(new EditRequest<Serializable>(new Item(5, null, 0)));
			Item two = (Item) crud.getById(new GetByIdRequest(Item.class.getName(), 2));
			assertEquals("renamed", two.getName());
			assertEquals(20, two.getPrice());
			assertNull(crud.getById(new GetByIdRequest(Item.class.getName(), 5)));

			FetchRequest request = new FetchRequest(Item.class.getName());
			// The remaining rows are item1 at 10, renamed at 20, replaced at 35 and item4 at 40;
			// price above 15 matches three rows, and the name matches item1, giving four.
			request.setCriterion(new ClientCriterion(Operator.OR, new ClientCriterion("price", Operator.GREATER_THAN, 15),
					new ClientCriterion("name", Operator.EQUALS, "item1")));
			// The leading minus sorts by price descending: item4, replaced, renamed, item1.
			request.setSorting(new String[] { "-price" });
			String all = names(crud.fetch(request));
			// Page start 1 and size 2 take the second and third sorted rows, replaced and renamed,
			// while the total stays 4.
			request.setPagination(new Pagination(1, 2));
			return all + " " + names(crud.fetch(request));
		});
		// "item1" matched through the OR; the page starts at row 1, its end row is start + size - 1
		assertEquals("0..4/4 [item4, replaced, renamed, item1] 1..2/4 [replaced, renamed]", fetched);
	}

	private void assertFails(String message, Callable<?> call) throws Exception {
		// jetty.call rethrows the exception the action threw, so a ServiceException from the
		// servlet arrives here with its message.
		try {
			jetty.call(call);
			fail();
		} catch (ServiceException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void errorsAndProfilingCrudService() throws Exception {
		// An empty registry leaves no default crud service.
		JettyTestContext.crudServiceTypes().clear();
		assertFails("Unable to perform a crud operation: default crud service not configured!",
				() -> crud.fetch(new FetchRequest(Item.class.getName())));
		WebCrudServiceImpl.configureDefaultCrudServiceType(RAM);
		// An unknown class name gets its own message from fetch, while getById reports the class
		// name itself.
		assertFails("Classe non trovata", () -> crud.fetch(new FetchRequest("no.such.Entity")));
		assertFails("no.such.Entity", () -> crud.getById(new GetByIdRequest("no.such.Entity", 1)));

		final Group group = new Group();
		group.setId("admins");
		final ProfilationUiElement element = new ProfilationUiElement();
		element.setId("orders.delete");
		String profilingMessage = "Unable to perform profiling crud operation: default profiling crud service not configured!";
		// Group and ProfilationUiElement are not served by the default service; they need their
		// own registered crud service type.
		assertFails(profilingMessage, () -> crud.add(new EditRequest<Serializable>(group)));
		assertFails(profilingMessage, () -> crud.add(new EditRequest<Serializable>(element)));
		WebCrudServiceImpl.addCrudServiceType(Group.class, RAM);
		WebCrudServiceImpl.addCrudServiceType(ProfilationUiElement.class, RAM);
		// After registration, adding the group and reading it back by its string id returns an
		// equal object.
		assertEquals(group, jetty.call(() -> {
			crud.add(new EditRequest<Serializable>(group));
			return crud.getById(new GetByIdRequest(Group.class.getName(), "admins"));
		}));
		assertEquals(element, jetty.call(() -> {
			crud.add(new EditRequest<Serializable>(element));
			return crud.getById(new GetByIdRequest(ProfilationUiElement.class.getName(), "orders.delete"));
		}));
	}
}
