/*
 * Base for view models that receive task results through OnExecuteListener. On success, the result
 * is written by reflection into the public field named fieldName, and then the controller
 * refreshes that field and drops its stored future. On failure, the error goes to the controller's
 * alertMessage and the future is dropped the same way. setController must be called first. Without
 * a controller, a result is still stored but nothing is notified, and the futures stay in the
 * controller's map.
 */
package com.lorvinix.framework.viewModel;

import com.lorvinix.framework.controller.Controller;
import com.lorvinix.framework.service.task.OnExecuteListener;

import java.lang.reflect.Field;

public  abstract class ViewModel implements OnExecuteListener {

    public Controller controller;

    public void setController(Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onExecuteSuccess(String fieldName, Object result) {
        // The value is stored before notifying, so refreshData reads the new field value.
        setObjectForKey(result, fieldName);
        requestSuccess(fieldName);
    };

    @Override
    public void onExecuteFailed(String fieldName, int errorCode, String errorMsg) {
        requestFailed(fieldName, errorCode, errorMsg);
    }

    /**
     * 成功后执行操作
     * @param fieldName
     */
    public void requestSuccess(String fieldName){
        if (controller != null) {
            controller.refreshData(fieldName);
            controller.removeFutureFromMap(fieldName);
        }
    };

    /**
     * 失败后执行操作
     * @param fieldName @Nullable
     * @param errorCode
     * @param errorMsg
     */
    public void requestFailed(String fieldName, int errorCode, String errorMsg){
        if (controller != null) {
            controller.alertMessage(fieldName, errorCode, errorMsg);
            controller.removeFutureFromMap(fieldName);
        }
    }

    /**
     * viewModel 赋值
     * @param object
     * @param key
     */
    public  void setObjectForKey(Object object, String key){

        // getFields returns only public fields, inherited ones included. A private field, an
        // unknown key or a type mismatch leaves the model unchanged.
        Field[] fields = getClass().getFields();
        for(Field field: fields){
            if(field.getName().equals(key)){
                try {
                    field.setAccessible(true);
                    field.set(this, object);
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
