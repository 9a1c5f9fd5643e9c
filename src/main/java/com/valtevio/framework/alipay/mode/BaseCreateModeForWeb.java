/*
 * Base for browser payment modes, fixing the gateway to AlipayConfig.mapi_gateway and the
 * signature to MD5. createAlipayOrder looks up the seller, requires setNotifyUrl to have been
 * called, and leaves the HTML to the subclass's getHtmlBody. doNotify binds the asynchronous
 * notification into a form, finds the seller by seller_id, verifies the MD5 signature and then the
 * notify_id against the gateway, and only then runs the callback, returning the success or fail
 * text. doReturn binds the synchronous return parameters without any check, and
 * queryTimestampFormWeb fetches the anti-phishing timestamp.
 */
package com.valtevio.framework.alipay.mode;

import com.alipay.config.AlipayConfig;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;
import com.valtevio.framework.alipay.AlipaySignType;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;
import com.valtevio.framework.alipay.INotifyCallbackForWeb;
import com.valtevio.framework.alipay.NotifyException;
import com.valtevio.framework.alipay.form.AliNotifyFormForWeb;
import com.valtevio.framework.utils.LogUtil;
import com.valtevio.framework.web.BinderUtil;
import com.valtevio.framework.web.WebUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class BaseCreateModeForWeb extends BaseCreateMode {
    private static final Log log = LogFactory.getLog(BaseCreateModeForWeb.class);
    public static final String ALIPAY_GATEWAY_WEB = "https://mapi.alipay.com/gateway.do?";
    /**
     * Path that getNotifyUrlByHost appends to a host; createAlipayOrder throws while it is still
     * null.
     */
    private String notifyUrl;

    public BaseCreateModeForWeb(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }
    
    public String doNotify(HttpServletRequest request, INotifyCallbackForWeb callback) {
        AliNotifyFormForWeb form = BinderUtil.bindForm(request, AliNotifyFormForWeb.class, false);
        // An absent or unregistered seller_id makes getSellerById throw, so doNotify raises an
        // exception instead of returning Fail.
        AlipaySellerInfo seller = getSellerById(form.getSeller_id());
        
        //获取支付宝POST过来反馈信息
        Map<String, String> params = WebUtils.getParamsFromRequest(request);
        // The && short-circuits, so the network call that verifies notify_id happens only after
        // the signature matches.
        if (checkMd5Sign(seller, params) && checkNotifyId(seller, params)) {
            if (log.isDebugEnabled())
                log.debug("支付宝通知校验成功");
            
            try {
                // A NotifyException from the callback turns into Fail; other runtime exceptions
                // propagate to the caller.
                callback.doNotify(form);
                return Success;
            } catch (NotifyException e) {
                LogUtil.traceError(log, e);
                return Fail;
            }
        }
        return Fail;
    }
    
    /**
     * 将支付宝同步返回的请求参数绑定为表单
     */
    public AliNotifyFormForWeb doReturn(HttpServletRequest request) {
        // No signature or notify_id check is done here; the bound values come straight from the
        // request.
        return BinderUtil.bindForm(request, AliNotifyFormForWeb.class, false);
    }
    
    @Override
    protected String getGateWayUrl() {
        return AlipayConfig.mapi_gateway;
    }

    @Override
    protected AlipaySignType getSignType() {
        return AlipaySignType.MD5;
    }

    /**
     * 用于防钓鱼，调用接口query_timestamp来获取时间戳的处理函数
     * @return 时间戳字符串
     * @throws IOException
     * @throws DocumentException
     * @throws MalformedURLException
     */
    protected String queryTimestampFormWeb(AlipaySellerInfo sellerInfo) throws MalformedURLException, DocumentException, IOException {

        //构造访问query_timestamp接口的URL串
        String strUrl = AlipayConfig.mapi_gateway + "service=query_timestamp&partner=" + sellerInfo.getAlipayPid() +"&_input_charset=" + AlipayConfig.input_charset;
        StringBuffer result = new StringBuffer();

        SAXReader reader = new SAXReader();
        // 禁止DOCTYPE，防止外部实体注入
        try {
            // If the parser does not support this feature, the SAXException is rethrown as a
            // DocumentException.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        // Fetches the gateway response directly with URL.openStream and parses it as it streams
        // in.
        Document doc = reader.read(new URL(strUrl).openStream());

        @SuppressWarnings("unchecked")
        List<Node> nodeList = doc.selectNodes("//alipay/*");

        // For each alipay child named is_success with text T, the text of every child of
        // response/timestamp is appended; if is_success is absent or not T, the result is an empty
        // string.
        for(Node node:nodeList){
            // 截取部分不需要解析的信息
            if(node.getName().equals("is_success") && node.getText().equals("T")){
                // 判断是否有成功标示
                List<Node> nodeList1 = doc.selectNodes("//response/timestamp/*");
                for(Node node1:nodeList1){
                    result.append(node1.getText());
                }
            }
        }
        return result.toString();
    }

    
    protected abstract String getHtmlBody(ICreateAlipayOrderParam param, AlipaySellerInfo sellerInfo);
    
    /**
     * 建立请求，以表单HTML形式构造
     */
    @Override
    public String createAlipayOrder(ICreateAlipayOrderParam param, String alipayPid) {
        AlipaySellerInfo seller = getSellerById(alipayPid);
        // Checked after the seller lookup, so an unknown seller is reported before a missing
        // notify URL.
        if(notifyUrl == null)
            throw new RuntimeException("尚未设置回调的notifyUrl");
        
        return getHtmlBody(param, seller);
    }
    
    public String getNotifyUrlByHost(String myhost) {
        // Plain concatenation with no separator: myhost "h" and notifyUrl "/notify" give
        // "h/notify".
        return myhost + this.notifyUrl;
    }
    
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

}
