/*
 * Pins the exact form strings the request beans build, and which pay types PayType accepts.
 */
package cn.galsavo.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormRulesTest {

    @Test
    public void formsAreEncodedAndANullFieldIsSentEmptyOrFallsBack() {
        // The login form keeps its fields in a fixed order and URL-encodes values, so "a&b c"
        // becomes a%26b+c. login_type defaults to 0, and a null app_no is sent as an empty value.
        LoginBean login = new LoginBean();
        login.setMobile("13900000001");
        login.setPassword("a&b c");
        login.setApp_no("A0001");
        assertEquals("mobile=13900000001&password=a%26b+c&login_type=0&app_no=A0001",
                login.toFormString().toString());
        login.setApp_no(null);
        assertEquals("mobile=13900000001&password=a%26b+c&login_type=0&app_no=",
                login.toFormString().toString());

        // An unset mobile on VerRegBean is written as the text null. The unset app_no and ver_code
        // of RegistBean below come out the same way.
        assertEquals("mobile=null", new VerRegBean().toFormString().toString());

        RegistBean regist = new RegistBean();
        regist.setMobile("13900000001");
        regist.setPassword("p w");
        regist.setUser_id("10001");
        assertEquals("mobile=13900000001&password=p+w&app_no=null&ver_code=null&user_id=10001",
                regist.toFormString().toString());
        regist.setUser_id(null);
        assertEquals("mobile=13900000001&password=p+w&app_no=null&ver_code=null&user_id=",
                regist.toFormString().toString());

        ResetBean reset = new ResetBean();
        reset.setMobile("13900000001");
        reset.setNew_password("n&p");
        reset.setVer_code("123456");
        assertEquals("mobile=13900000001&new_password=n%26p&user_id=null&ver_code=123456",
                reset.toFormString().toString());
        reset.setVer_code(null);
        assertEquals("mobile=13900000001&new_password=n&p&user_id=null&ver_code=null",
                reset.toFormString().toString());

        // In the order form a Chinese goods name goes out as UTF-8 percent bytes, and a float
        // price as its shortest text (9.9f gives 9.9). pay_channel defaults to 0, and the string
        // ends with a trailing ampersand.
        SubscribeBean order = new SubscribeBean();
        order.setUser_id("10001");
        order.setApp_no("A0001");
        order.setApp_trade_no("7");
        order.setGoods_name("金币");
        order.setGoods_info("x");
        order.setCount(2);
        order.setSale_price(9.9f);
        assertEquals("user_id=10001&app_no=A0001&app_trade_no=7&goods_name=%E9%87%91%E5%B8%81&goods_info=x"
                + "&count=2&sale_price=9.9&pay_channel=0&", order.toFormString().toString());
        // A null goods_info is sent empty, and spaces and & inside the name are encoded like any
        // other character.
        order.setGoods_info(null);
        order.setGoods_name("金 & 币");
        assertEquals("user_id=10001&app_no=A0001&app_trade_no=7&goods_name=%E9%87%91+%26+%E5%B8%81&goods_info="
                + "&count=2&sale_price=9.9&pay_channel=0&", order.toFormString().toString());
        order.setSale_price(0.1f);
        // The JSON form must write 0.1f as 0.1, not as its double widening 0.10000000149011612.
        assertTrue(order.toJsonString(), order.toJsonString().contains("\"sale_price\":0.1,"));
    }

    @Test
    public void onlyAlipayAndWeixinAreSupported() {
        // PAY_ALI and PAY_WX_H5 pass; PAY_UNION and a bare 1 are refused.
        assertTrue(PayType.isSupportPayType(PayType.PAY_ALI));
        assertTrue(PayType.isSupportPayType(PayType.PAY_WX_H5));
        assertFalse(PayType.isSupportPayType(PayType.PAY_UNION));
        assertFalse(PayType.isSupportPayType(1));
    }
}
