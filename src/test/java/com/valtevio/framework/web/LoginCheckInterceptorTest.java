/*
 * Drives LoginCheckInterceptor through MockMvc over a controller whose class-level ANeedCheckLogin
 * guards every page, while its delete page also needs optId 7 and has its own relogin view. Users
 * are saved into and removed from the shared session through adminRequest, and every call made by
 * expect reuses that session. The test's steps therefore depend on their order: anonymous, logged
 * in, right granted, another path segment, logged out. A refused request must redirect to its
 * relogin view under the /app context path.
 */
package com.valtevio.framework.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.valtevio.framework.annotation.ANeedCheckLogin;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

public class LoginCheckInterceptorTest {

    public static class TestUser extends AbstractWebUser {
        private static final long serialVersionUID = 1L;
        boolean mayDelete;

        @Override
        public boolean checkRights(int optId) {
            // Grants only optId 7, and only once mayDelete is set, so the delete page is refused
            // until the test flips the flag.
            return mayDelete && optId == 7;
        }
    }

    @Controller
    @ANeedCheckLogin(userClass = TestUser.class, reloginView = "login.jsp")
    public static class PagesController {
        @RequestMapping("/admin/list")
        @ResponseBody
        public String list() {
            return "list";
        }

        /**
         * For this page the method annotation's optId and denied.jsp apply rather than the
         * class-level login.jsp, as the redirect the test expects shows.
         */
        @ANeedCheckLogin(userClass = TestUser.class, optId = 7, reloginView = "denied.jsp")
        @RequestMapping("/admin/delete")
        @ResponseBody
        public String delete() {
            return "deleted";
        }

        /**
         * Same class annotation as the admin pages, but under /shop, so a user saved through
         * adminRequest does not count here.
         */
        @RequestMapping("/shop/list")
        @ResponseBody
        public String shop() {
            return "shop";
        }
    }

    private MockMvc mvc;
    private final MockHttpSession session = new MockHttpSession();
    /**
     * Never performed: it only carries the context path and session so that saveUser and
     * removeUser act where requests under /app/admin look.
     */
    private final MockHttpServletRequest adminRequest = new MockHttpServletRequest("GET", "/app/admin/login");

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.standaloneSetup(new PagesController()).addInterceptors(new LoginCheckInterceptor()).build();
        adminRequest.setContextPath("/app");
        adminRequest.setSession(session);
    }

    /**
     * When a redirect is given, only the redirect is checked and body is ignored; otherwise the
     * response body must equal body.
     */
    private void expect(String uri, String redirect, String body) throws Exception {
        if (redirect != null)
            mvc.perform(get(uri).contextPath("/app").session(session)).andExpect(redirectedUrl(redirect));
        else
            mvc.perform(get(uri).contextPath("/app").session(session)).andExpect(content().string(body));
    }

    @Test
    public void loginIsChecked() throws Exception {
        // With no user saved, the class-level check sends the list page to login.jsp, prefixed
        // with the context path.
        expect("/app/admin/list", "/app/login.jsp", null);

        TestUser user = new TestUser();
        LoginCheckInterceptor.saveUser(adminRequest, user);
        expect("/app/admin/list", null, "list");
        expect("/app/admin/delete", "/app/denied.jsp", null);
        // Only the flag changes, with no new saveUser call, before the delete page is tried again.
        user.mayDelete = true;
        expect("/app/admin/delete", null, "deleted");
        // the session key is scoped by the first path segment
        expect("/app/shop/list", "/app/login.jsp", null);

        // Once the user is removed, the admin list is refused again.
        LoginCheckInterceptor.removeUser(adminRequest, TestUser.class);
        expect("/app/admin/list", "/app/login.jsp", null);
    }
}
