/*
 * Lists result codes with default messages and builds JSON replies shaped {code, msg, data} from
 * them. toJson writes code and msg into a new or given object, makeResult adds data on top, and
 * the static build methods are shortcuts to makeResult. findResult maps a number back to a
 * constant.
 */
package cn.zenvomex.littlesdk.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	{"code" : , 
 * 	 "msg" : "",
 *   "data":[]}
 */
public enum WebResult {
	NETWORK_NOT_ALLOWED(-1000, "网络连接被禁止"),
	OPERATION_TOO_FREQUENTLY(-7, "操作过于频繁"),
	PARAM_ERROR(-6, "参数错误"),
	METHOD_INVOKE_ERROR(-5, "Method Invoke Error"),
	METHOD_ACCESS_ERROR(-4, "Method Access Error"),
	METHOD_NOT_FOUND(-3, "No such Method"),
	NO_RESULT(-2, "No Result"),
	UNKNOWN_ERROR(-1, "Unknown Error"),
	FALSE(0, "False"),
	/**
	 * RPC reports its outcomes only as OK or FALSE.
	 */
	OK(1, "Ok");

	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String DATA = "data";

	/**
	 * 错误代码
	 */
	public final int code;
	
	/**
	 * 错误消息
	 */
	public final String msg;

	private WebResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Compares only by code. A Long is truncated with intValue, so 4294967297L, which is 2^32+1,
	 * matches OK. This is a separate method from equals, so enum identity is unaffected.
	 */
	public boolean equal(Object o){
		boolean res = false;
		if(o == null){
			res = false;
		} else if(o instanceof WebResult){
			res = code == ((WebResult)o).code;
		} else if(o instanceof Integer){
			res = code == (Integer)o;
		} else if(o instanceof Long){
			res = code == ((Long)o).intValue();
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Writes into the given object and returns that same object, overwriting any existing code and
	 * msg keys.
	 */
	public JSONObject toJson(JSONObject obj){
		try {
			obj.put(CODE, code);
			obj.put(MSG, msg);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		toJson(obj);
		return obj;
	}

	public JSONObject toJson(JSONObject obj, String newMsg){
		try {
			obj.put(CODE, code);
			// With org.json, putting a null newMsg removes the msg key instead of storing null.
			obj.put(MSG, newMsg);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

	public JSONObject toJson(String newMsg){
		JSONObject obj = new JSONObject();
		toJson(obj, newMsg);
		return obj;
	}

	/**
	 * A null data removes the data key instead of adding it.
	 */
	public <T>JSONObject makeResult(T data ){
		JSONObject res = toJson();
		try{
			res.put(DATA, data);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return res;
	}

	public <T> JSONObject makeResult(T data, String newMsg){
		JSONObject res = toJson(newMsg);
		try{
			res.put(DATA, data);
		}catch (JSONException e){
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * For example, -6 gives PARAM_ERROR, while an unlisted code such as 42 gives UNKNOWN_ERROR,
	 * the same result as -1.
	 */
	public static WebResult findResult(final int code) {
		WebResult res = UNKNOWN_ERROR;
		for(WebResult gr : values()){
			if(gr.code == code){
				res = gr; 
				break;
			}
		}
		return res;
	}

	public static <T> JSONObject build(WebResult gr, T data) {
		return gr.makeResult(data);
	}

	public static <T> JSONObject build(WebResult gr, T data, String newMsg) {
		return gr.makeResult(data, newMsg);
	}
}
