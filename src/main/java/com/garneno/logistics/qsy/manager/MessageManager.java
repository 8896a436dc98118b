/*
 * Singleton that fetches pages of MessageVO items for the message center. list posts the paged
 * request over HTTP and parses the JSON reply with Gson into a ListResult. The single instance
 * registers itself with QsyApplication when the class is first initialized.
 */
package com.garneno.logistics.qsy.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.PagedRequest;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.WrappedHttpRequest;
import com.garneno.logistics.qsy.data.ListResult;
import com.garneno.logistics.qsy.data.MessageVO;

import java.lang.reflect.Type;

/***
 * 消息中心管理类
 */

public class MessageManager implements ListPagerManager<MessageVO> {
    private static final long serialVersionUID = 7036660357384934213L;

    /**
     * Static initializers run in textual order, so this field must stay above the static block or
     * a null would be registered.
     */
    private static final MessageManager instance = new MessageManager();

    static {
        QsyApplication.getInstance().addManager(instance);
    }

    public static MessageManager getInstance() {
        return instance;
    }

    @Override
    public ListResult<MessageVO> list(PagedRequest<MessageVO> request) throws InterruptedException {
        String resp = WrappedHttpRequest.post(request);
        ListResult<MessageVO> resultList = null;
        // TextUtils.isEmpty covers both null and "", so an empty reply makes list return null
        // rather than an empty ListResult.
        if (!TextUtils.isEmpty(resp)) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills the list with
        // MessageVO objects instead of plain maps.
        Type type=new TypeToken<ListResult<MessageVO>>(){}.getType();
            resultList=new Gson().fromJson(resp,type);
            System.out.println("resultList"+resultList);
        }
        return resultList;
    }
}
