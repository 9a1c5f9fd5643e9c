/*
 * Spring MVC interceptor that, before each controller method runs, finds its ANeedCheckLogin
 * setting and redirects the client to a relogin view when the required session user is absent or
 * lacks the right. The static helpers store, fetch and remove users in the HTTP session under one
 * key scheme (first path segment plus user class name). A user saved under one URL segment is
 * therefore only found by requests under that same segment.
 */
package com.valtevio.framework.web;

import com.valtevio.framework.annotation.ANeedCheckLogin;
import com.valtevio.framework.utils.LogUtil;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 登录验证时的拦截器
 */

public class LoginCheckInterceptor implements HandlerInterceptor {

	private static final Log log = LogFactory
			.getLog(LoginCheckInterceptor.class);

	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object target) throws Exception {
		// 统一编码
		request.setCharacterEncoding("UTF-8");
		// Only controller methods are checked; any other handler is logged as a warning and
		// allowed through.
		if (target instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) target;

			Class<?> clazz = handlerMethod.getBean().getClass();
			Method method = handlerMethod.getMethod();

			ANeedCheckLogin loginCheck = method
					.getAnnotation(ANeedCheckLogin.class);
			// An annotation on the method wins over one on its declaring class.
			if (loginCheck == null)
				loginCheck = method.getDeclaringClass().getAnnotation(
						ANeedCheckLogin.class);
			//打印请求的类名，方法名
			if (log.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append("url:");
				sb.append(request.getRequestURI());
				String qs = request.getQueryString();
				if (qs != null) {
					sb.append("?");
					sb.append(qs);
				}
				sb.append(String.format(" 方法: %s:%s()", clazz
						.getName(), method.getName()));
				if (loginCheck != null)
					sb.append(LogUtil.format(" 安全验证: %s(%d) ", loginCheck
							.userClass().getSimpleName(), loginCheck
							.optId()));
				log.debug(sb.toString());
			}
			//在这里作处理,具体的验证可以视需求而定
			if (loginCheck != null) {
				if (!hasRight(loginCheck, request)) {
					response.sendRedirect(getReloginUrl(request, loginCheck));
					// Returning false stops the chain so the controller never runs after the
					// redirect.
					return false;
				}
			}
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("其他URL ");
			sb.append(target.getClass().getSimpleName());
			sb.append(": ");
			sb.append(request.getRequestURI());
			String qs = request.getQueryString();
			if (qs != null) {
				sb.append("?");
				sb.append(qs);
			}
			log.warn(sb);
		}
		return true;
	}

	protected String getReloginUrl(HttpServletRequest request,
			ANeedCheckLogin loginCheck) {
		// Example: context "/app" with reloginView "login.do" gives "/app/login.do".
		return request.getContextPath() + "/" + loginCheck.reloginView();
	}

	private boolean hasRight(ANeedCheckLogin loginCheck,
			HttpServletRequest request) {
		if (loginCheck == null)
			return true;

		AbstractWebUser user = getUserFromHttpSession(request, loginCheck
				.userClass());
		if (user != null) {
			// A negative optId means any logged-in user of that class passes.
			if (loginCheck.optId() < 0)
				return true; // 只要登录即可（不用检查权限）
			return user.checkRights(loginCheck.optId());
		}
		return false;
	}
	
	public static <T extends AbstractWebUser> T getUserFromHttpSession(
			HttpServletRequest request, Class<? extends AbstractWebUser> clazz) {
		String sessionName = getSessionName(request, clazz);
		// The cast is unchecked, so a mismatched T fails with ClassCastException at the caller's
		// assignment, not here.
		@SuppressWarnings("unchecked")
		T user = (T) request.getSession().getAttribute(sessionName);
		return user;
	}

	private static String getSessionName(HttpServletRequest request,
			Class<? extends AbstractWebUser> clazz) {
		// 用户实体的名字，由域名前缀与类名组成
		String url = request.getRequestURI();
		String path = request.getContextPath();
		// Example: context "/app", URI "/app/admin/list.do": search starts at 5, finds "/" at 10,
		// domain "admin/". For "/app/list.do" there is no later slash, so the domain is empty.
		int index = url.indexOf("/", path.length() + 1);
		String domain = "";
		if (index > 0)
			domain = url.substring(path.length() + 1, index + 1);
		return domain + ":user:" + clazz.getName();
	}

	public static void saveUser(HttpServletRequest request, AbstractWebUser user) {
		// A null request makes this a silent no-op.
		if (request == null)
			return;
		// The client IP is refreshed before the user is stored.
		user.updateIp(request);
		String sessionName = getSessionName(request, user.getClass());

		request.getSession().setAttribute(sessionName, user);
	}

	public static void removeUser(HttpServletRequest request,
			Class<? extends AbstractWebUser> clazz) {
		String sessionName = getSessionName(request, clazz);
		request.getSession().removeAttribute(sessionName);
	}

	/**
	 * The post-processing hooks are intentionally empty; only preHandle does work.
	 */
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
	}

	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
	}
}
