/*
 * Edit form plugin for an audio/video record. Before a save it moves the deadline date to the last
 * second of that day and sets status to "C". After a successful save it reads the first saved
 * primary key into curAudioId, sends the record's content to FATVSRequestSaveAudioMediaTaskIdTask
 * as an audio or media request depending on the type field, and then closes the view. The employee
 * picker is filtered by the chosen type, and changing the type clears the employee so that an
 * employee picked under the old type cannot stay selected.
 */
package kd.fi.fatvs.formplugin.audiovideomanagem;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.fi.fatvs.business.core.task.FATVSRequestSaveAudioMediaTaskIdTask;
import kd.fi.fatvs.common.constant.InteractSceneConstant;
import kd.fi.fatvs.common.enums.InteractSceneParamEnum;

/**
 * @describe : 音视频管理 编辑界面
 */
public class FatvsAudioVideoManagemFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * 日志
     */
    private static final Log log = LogFactory.getLog(FatvsAudioVideoManagemFormPlugin.class);

    /**
     * Primary key of the record just saved. It is assigned only in afterDoOperation and read by
     * setAudio and setVideo, so those must run after a successful save.
     */
    private Long curAudioId;

    @Override
    public void initialize() {

        super.initialize();

        // 给员工赋值，监听
        BasedataEdit employeeF7 = this.getControl("employee");
        // Registering the listener in initialize makes beforeF7Select run each time the employee
        // picker opens; without it the type-based filters are never applied.
        employeeF7.addBeforeF7SelectListener(this);

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        if ("save".equals(e.getOperateKey())) {
            // Only a successful save has a primary key to send. A failed save leaves the form open
            // and sends nothing.
            if (e.getOperationResult().isSuccess()) {
                // 当前数据id
                curAudioId = (Long)e.getOperationResult().getSuccessPkIds().get(0);

                // The send runs after curAudioId is assigned. Its exceptions are caught inside and
                // shown as an error notification, and the view is still closed on the next line.
                this.setAudioOrVideo();
                // 父页面音视频管理保存后关闭该页面
                this.getView().close();
            }
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        super.beforeDoOperation(e);
        // 保存，结账日期数据状态
        if (e.getSource() instanceof Save) {
            DynamicObject dataEntity = this.getModel().getDataEntity();
            Date deadlineDate = dataEntity.getDate("deadline_date");
            Calendar calendar = Calendar.getInstance();
            // The time is pushed to 23:59:59.000 of the same day so that the whole deadline day
            // counts; for example 10:15:30 on a given day becomes 23:59:59.000 on that day.
            calendar.setTime(deadlineDate);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            Date newDate = calendar.getTime();
            // The adjusted date is written back before the save proceeds, together with status C
            // on the next line, so both end up in the saved data.
            this.getModel().getDataEntity().set("deadline_date", newDate);
            // 数据状态为C，保存
            this.getModel().getDataEntity().set("status", "C");
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {

        // 获取参数
        BasedataEdit edit = (BasedataEdit)e.getSource();
        String key = edit.getKey();
        ListShowParameter showParam = (ListShowParameter)e.getFormShowParameter();
        List<QFilter> qFilters = showParam.getListFilterParameter().getQFilters();

        // 只显示不离职的人，类型与员工对应，员工-语音/视频，业务单据就录音
        if ("employee".equals(key)) {
            // Each employee pick is limited to enable 1 and entrystatus 1 before the type check.
            // The filters are appended to the list's existing filter list, so they combine with
            // any filters already there.
            qFilters.add(new QFilter("enable", "=", "1").and("entrystatus", "=", "1"));
            String type = (String)this.getModel().getValue("type");
            // With no type chosen, the picker is cancelled instead of opening an unfiltered list.
            if (StringUtils.isEmpty(type)) {
                this.getView().showTipNotification("请先选择类型。");
                e.setCancel(true);
                return;
            }
            // Type 1 requires imagetype 1 with voice above 0, and type 2 requires imagetype 2 with
            // a non-null imagenumber. Any other non-empty type adds no further filter.
            if ("1".equals(type)) {
                // 音频时，选择只有语音
                qFilters.add(new QFilter("imagetype", "=", "1").and("voice", ">", 0));
            } else if ("2".equals(type)) {
                // 视频时，选择有形象的
                qFilters.add(new QFilter("imagetype", "=", "2").and("imagenumber", "is not null", null));
            }
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        IDataModel model = this.getModel();

        // Only the type field reacts here. Clearing employee forces a new pick under the filters
        // that beforeF7Select applies for the new type.
        switch (name) {
            case "type":
                // 当改类型时，清空原来的员工值，切换员工种类为语音/形象
                model.setValue("employee", null);
                break;
            default:
                break;
        }

    }

    /**
     * @return Map<String, Object>
     * @describe : 初始化音视频发送所需节奏表参数
     */
    private Map<String, Object> initParamentryentity() {
        // 参数值map
        Map<String, Object> paramMap = new HashMap<>(8);
        // 请求体参数节奏表初始化
        for (String param : InteractSceneConstant.PARAM_LIST) {
            // Each name in InteractSceneConstant.PARAM_LIST is looked up in InteractSceneParamEnum
            // and mapped to its int value. The resulting map is the parameter set sent with a
            // media request.
            InteractSceneParamEnum enumByName = InteractSceneParamEnum.getInteractSceneParamEnumByName(param);
            int paramvalue = enumByName.getParamValue();
            paramMap.put(param, paramvalue);
        }
        return paramMap;
    }

    private void setAudioOrVideo() {
        Object type = this.getModel().getValue("type");
        // Only type "1" goes to the audio request; every other value, including an empty one, goes
        // to the media request.
        if ("1".equals(type)) {
            this.setAudio();
        } else {
            this.setVideo();
        }
    }

    /**
     * @describe : 设置视频
     */
    private void setVideo() {
        IDataModel model = this.getModel();
        // 参数的话就按照默认的转换逻辑发送
        Map<String, Object> map = this.initParamentryentity();
        // 发送音频产生音视频taskid
        try {
            // Sends the saved id and the current content with the default parameter map.
            // Exceptions are logged with the record id and shown as an error but not rethrown, so
            // the completed save is not undone.
            FATVSRequestSaveAudioMediaTaskIdTask.getInstance().requestAndSaveMediaTaskId(curAudioId,
                (String)model.getValue("content"), map);
        } catch (Exception e) {
            // 插入失败纪录日志
            log.error("id为" + this.getModel().getValue("id") + "的音视频记录生成失败：" + e.getMessage());
            this.getView().showErrorNotification("音视频生成异常。");
        }

    }

    /**
     * @describe : 设置语音
     */
    private void setAudio() {
        IDataModel model = this.getModel();
        // 发送音频产生音视频taskid
        try {
            // Audio requests send only the id and content, with no parameter map.
            FATVSRequestSaveAudioMediaTaskIdTask.getInstance().requestAndSaveAudioTaskId(curAudioId,
                (String)model.getValue("content"));
        } catch (Exception e) {
            // 插入失败纪录日志
            log.error("id为" + this.getModel().getValue("id") + "的音视频记录生成失败：" + e.getMessage());
            this.getView().showErrorNotification("音视频生成异常。");
        }

    }

}
