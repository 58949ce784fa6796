package cn.ixbevex;

import static org.junit.Assert.assertEquals;

import cn.ixbevex.helper.ProductCalulate;
import cn.ixbevex.model.ProductModel;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/** The rules the browsing jobs rest on: the cart's sums and APICallback's branches. */
public class RulesTest extends AppTestBase {

    private static ProductModel product(int id, double price) {
        return new ProductModel("{\"id\":" + id + ",\"name\":\"p" + id + "\",\"price\":" + price + "}");
    }

    @Test
    public void cartPlusMinusAndTotal() {
        ProductCalulate cart = ProductCalulate.shared();
        ArrayList<ProductModel> list = new ArrayList<>(Arrays.asList(product(1, 3.5), product(2, 1.25)));
        cart.plus(0, list);
        cart.plus(0, list);
        cart.plus(1, list);
        assertEquals(2, cart.data.size());
        assertEquals(2, cart.data.get(0).getQty());
        assertEquals("8.25", cart.totalPrice());

        cart.minus(0, list);
        assertEquals(1, cart.data.get(0).getQty());
        cart.minus(0, list);
        assertEquals(1, cart.data.size());
        assertEquals(2, cart.data.get(0).getId());

        cart.minusCard(0);
        assertEquals(1, cart.data.get(0).getQty());
        cart.plusCard(0);
        assertEquals("2.50", cart.totalPrice());
        cart.data.clear();
        assertEquals("0.00", cart.totalPrice());
    }

    /** Records which APIRespone method ran and with what. */
    private static class Outcome implements APIRespone {
        String result = "";

        public void onApiResponseSuccess(String data) {
            result = "success";
        }

        public void onApiResponseError(String message) {
            result = "error:" + message;
        }

        public void onApiResponseFailed(Throwable t) {
            result = "failed";
        }

        public void onApiResponseNoData(String message) {
            result = "nodata:" + message;
        }
    }

    private String answer(Response<JsonElement> response) {
        Outcome outcome = new Outcome();
        new APICallback(launch(SettingActivity.class), outcome).onResponse(null, response);
        return outcome.result;
    }

    private static Response<JsonElement> ok(String body) {
        return Response.success(JsonParser.parseString(body));
    }

    private static Response<JsonElement> error(int code, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void apiCallbackBranches() {
        assertEquals("success", answer(ok("{\"status\":true,\"data\":{\"a\":1}}")));
        assertEquals("success", answer(ok("{\"status\":true,\"data\":[1]}")));
        assertEquals("nodata:message", answer(ok("{\"status\":true,\"data\":[]}")));
        assertEquals("error:wrong", answer(ok("{\"status\":false,\"code\":\"L401\",\"message\":{\"en\":\"wrong\"}}")));
        assertEquals("error:expired", answer(error(401, "{\"status\":false,\"code\":\"I400\",\"message\":{\"en\":\"expired\"}}")));
        assertEquals("error:gone", answer(error(404, "{\"status\":false,\"code\":\"E404\",\"message\":{\"en\":\"gone\"}}")));
        assertEquals("error:Can't read data!", answer(error(500, "<html>")));
        assertEquals("error:Can't read data!", answer(ok("{\"data\":{}}")));
        assertEquals("error:Can't read data!", answer(ok("{\"status\":true,\"data\":null}")));
        int shown = ShadowDialog.getShownDialogs().size();
        new APICallback(false, launch(SettingActivity.class), new Outcome()).onResponse(null, ok("{\"status\":true,\"data\":[1]}"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        Outcome outcome = new Outcome();
        new APICallback(launch(SettingActivity.class), outcome).onFailure(null, new IOException("down"));
        assertEquals("failed", outcome.result);
    }
}
