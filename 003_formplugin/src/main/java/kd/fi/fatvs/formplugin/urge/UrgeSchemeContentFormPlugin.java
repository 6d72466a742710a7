/*
 * Edits the message-content rows of a reminder scheme in a dialog and returns them to the calling
 * form. When the form is set up, it reads the target business object from the custom show
 * parameters and loads that object's filter fields, noting which of them are numeric. When new
 * data is created, it fills the "urgeobj" combo with those fields and restores earlier rows from
 * the "contentjson_tag" JSON. Pressing btnsave checks every row against rules that depend on the
 * "whethermerge" parameter. Only a non-empty list of row maps is then sent back to the parent
 * before the dialog closes.
 */
package kd.fi.fatvs.formplugin.urge;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LinkEntryProp;
import kd.bos.entity.property.NameVersionEntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TreeEntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.fi.fatvs.business.urge.dto.UrgeEntityTypeDto;
import kd.fi.fatvs.business.urge.helper.UrgeBizObjExtPropHelper;

/**
 * 提醒方案内容插件
 */
public class UrgeSchemeContentFormPlugin extends AbstractFormPlugin {

    /**
     * Logs only the case where the show parameters carry no business object name.
     */
    private static final Log log = LogFactory.getLog(UrgeSchemeContentFormPlugin.class);

    /**
     * Resource project name passed to every ResManager.loadKDString call in this plugin.
     */
    private static final String URGE_FORMPLUGIN = "fi-fatvs-formplugin";

    /**
     * Custom show parameters, read once in initFieldInfo and used again by later steps.
     */
    private Map<String, Object> params;
    /**
     * Entity type of the business object, used by isEntryProp to walk property paths during save
     * checks.
     */
    private MainEntityType mainEntityType;
    /**
     * Filter fields of the business object; they become the options of the urgeobj combo.
     */
    private List<FilterField> filterFields;
    /**
     * 数值类型字段
     */
    private Set<String> decimalPropField;

    /**
     * Runs before afterCreateNewData, so the fields set by initFieldInfo are ready when the combo
     * and rows are built.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.addClickListeners("btnsave");
        initFieldInfo();
    }

    /**
     * Fills the combo options first, then writes any rows passed in by the caller.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        this.initUrgeObg();
        this.initEntityValue();
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only btnsave is registered in initialize, but the key is still checked before acting.
        String key = ((Control) evt.getSource()).getKey();
        if(key.equals("btnsave")){
            // The raw parameter value is handed on; callContentMsg decides which rule set applies.
            Object whethermerge = params.get("whethermerge");
            List<Map<String, String>> maps = this.callContentMsg(whethermerge);

            // callContentMsg has already shown a tip when it returns no rows or stops on a rule,
            // so the dialog stays open for corrections.
            if(CollectionUtils.isEmpty(maps)){
                return;
            }
            this.getView().returnDataToParent(maps);
            this.getView().close();
        }
    }

    private void initFieldInfo(){
        params = getFormShowParameter();
        Object entityName = params.get("urgeobj");
        // With no business object name, the method returns early and leaves mainEntityType,
        // filterFields and decimalPropField unset.
        if(StringUtils.isBlank(entityName)){
            log.error("UrgeSchemeContentFormPlugin init field params null");
            return;
        }
        // Looks up the entity type with its extended properties through the helper's cache; a null
        // result also stops setup here.
        UrgeEntityTypeDto entityTypeDto = UrgeBizObjExtPropHelper.getEntityTypeWithExtPropsFromCache(String.valueOf(entityName));
        if(Objects.isNull(entityTypeDto)){
            return;
        }
        mainEntityType = entityTypeDto.getMainEntityType();
        EntityTypeUtil typeUtil = new EntityTypeUtil();
        filterFields = typeUtil.getFilterFields(mainEntityType, false);
        // Stores the full names of decimal fields, such as a nested "entry.amount" path; the sum
        // checks test row values against this set.
        Set<String> decimalPropField = new HashSet<>(filterFields.size());
        for(FilterField filterField : filterFields){
            IDataEntityProperty fieldProp = filterField.getFieldProp();
            if(fieldProp instanceof DecimalProp){
                String fullFieldName = filterField.getFullFieldName();
                decimalPropField.add(fullFieldName);
            }
        }
        this.decimalPropField = decimalPropField;
    }

    private void initUrgeObg(){
        // Passes isNum false, so numeric and non-numeric fields are both offered.
        this.initUrgeObjCombo("urgeobj", this.filterFields, false);
    }

    private void initUrgeObjCombo(String controlKey, List<FilterField> filterFields, boolean isNum){
        ComboEdit defaultCombo = this.getView().getControl(controlKey);
        List<ComboItem> comboItems = new ArrayList<>(filterFields.size());
        for(FilterField filterField : filterFields){
            // Leaves out fields whose source property belongs to a subentry, tree entry, link
            // entry or name-version entry; header and ordinary entry fields stay.
            IDataEntityType parent = filterField.getSrcFieldProp().getParent();
            if(parent instanceof SubEntryProp || parent instanceof TreeEntryProp ||
                    parent instanceof LinkEntryProp || parent instanceof NameVersionEntryProp){
                continue;
            }
            IDataEntityProperty fieldProp = filterField.getFieldProp();
            if(isNum && !(fieldProp instanceof DecimalProp) ){
                continue;
            }
            LocaleString caption = new LocaleString();
            // The caption shows the full field caption, while the stored value is the full field
            // name that the save checks compare.
            caption.setLocaleValue(filterField.getFullFieldCaption());
            String fullFieldName = filterField.getFullFieldName();

            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(caption);
            comboItem.setValue(fullFieldName);
            comboItems.add(comboItem);
        }
        defaultCombo.setComboItems(comboItems);
    }

    private void initEntityValue(){
        Object contentJsonTag = params.get("contentjson_tag");
        if(StringUtils.isBlank(contentJsonTag)){
            return;
        }
        String contentStr = (String) contentJsonTag;
        // The JSON is expected to hold a list of maps with the same four keys that callContentMsg
        // writes, so saved content can be reopened and edited.
        List<Map<String , String>> paramList = (List<Map<String , String>>) SerializationUtils.fromJsonString(contentStr,List.class) ;
        //修改单据体数据
        IDataModel model = this.getModel();
        // Existing rows are cleared first, so the entry ends up with exactly one row per map, in
        // list order.
        model.deleteEntryData("entryentity");
        model.batchCreateNewEntryRow("entryentity", paramList.size());
        int i = 0;
        for(Map<String , String> map : paramList){
            model.setValue("pretext", map.get("pretext"), i);
            model.setValue("function", map.get("function"), i);
            model.setValue("urgeobj", map.get("urgeobj"), i);
            model.setValue("posttext", map.get("posttext"), i);
            i++;
        }
    }

    private List<Map<String, String>> callContentMsg(Object whethermerge){
        IDataModel model = this.getModel();
        IFormView view = this.getView();
        List<Map<String, String>> contentList = new ArrayList<>(8);
        DynamicObjectCollection entryentity = model.getEntryEntity("entryentity");
        if(CollectionUtils.isEmpty(entryentity)){
            view.showTipNotification(ResManager.loadKDString("发送内容配置不能为空。", "UrgeSchemeContentFormPlugin_3",
                    URGE_FORMPLUGIN,new Object[0]));
            return contentList;
        }
        // Defaults to 10 rows when contentmaxrow has no value; with that default, 11 rows are
        // rejected and 10 pass.
        Object rowNum = model.getValue("contentmaxrow");
        int maxRow = 10;
        if(!Objects.isNull(rowNum)){
            maxRow = (Integer) rowNum;
        }
        if(entryentity.size() > maxRow){
            view.showTipNotification(String.format(ResManager.loadKDString("发送内容配置行数不能超过%d行。",
                    "UrgeSchemeContentFormPlugin_0", URGE_FORMPLUGIN,new Object[0]), maxRow));
            // Returns null, not an empty list; click treats both as a reason to keep the dialog
            // open.
            return null;
        }

        // Row counter used for the 1-based row number in messages; the first row shows as row 1.
        int i = 0;
        for(DynamicObject dynamicObject : entryentity){
            String urgeobj = dynamicObject.getString("urgeobj");
            String function = dynamicObject.getString("function");
            /***
             * 如果合并发送时且 使用函数  则 函数字段分录字段必须同时填写
             */
            if("0".equals(whethermerge)){
                // Merged send is used only when whethermerge equals the string "0". Any other
                // value, including null, takes the separate-send branch. Here function and field
                // must be both blank or both filled.
                if((StringUtils.isBlank(function) && !StringUtils.isBlank(urgeobj)) ||
                        (!StringUtils.isBlank(function) && StringUtils.isBlank(urgeobj))){
                    view.showTipNotification(String.format(ResManager.loadKDString("第%d行，合并发送时，函数和催办业务对象属性必须同时为空或同时不为空。",
                            "UrgeSchemeContentFormPlugin_1", URGE_FORMPLUGIN,new Object[0]), (i + 1)));
                    return null;
                }
                // With function "sum", the field must be in decimalPropField; a text field such as
                // a name is rejected.
                if( !StringUtils.isBlank(function) && "sum".equals(function) && !decimalPropField.contains(urgeobj)){
                    view.showTipNotification(String.format(ResManager.loadKDString("第%d行，合并发送时，且函数为sum时，催办业务对象属性必须为数值型。",
                            "UrgeSchemeContentFormPlugin_1", URGE_FORMPLUGIN,new Object[0]), (i + 1)));
                    return null;
                }
            }else {
                /**
                 *如果分别发送且 使用函数  则 函数字段分录字段必须填写 且 函数字段分录字段必须为单据体的字段
                 */
                if(!StringUtils.isBlank(function)){
                    // In separate send, a blank function needs no field, but a filled function
                    // requires one.
                    if(StringUtils.isBlank(urgeobj)) {
                        view.showTipNotification(String.format(ResManager.loadKDString("第%d行，分别发送时，且使用函数时，催办业务对象属性不能为空。",
                              "UrgeSchemeContentFormPlugin_2", URGE_FORMPLUGIN,new Object[0]), (i + 1)));
                        return null;
                    }
                    // The field path must reach an entry property, as judged by isEntryProp.
                    if(!this.isEntryProp(this.mainEntityType, urgeobj)){
                        view.showTipNotification(String.format(ResManager.loadKDString("第%d行，分别发送时，且使用函数时，催办业务对象属性必须为分录字段。",
                              "UrgeSchemeContentFormPlugin_1", URGE_FORMPLUGIN,new Object[0]), (i + 1)));
                        return null;
                    }
                    if( "sum".equals(function) && !decimalPropField.contains(urgeobj)){
                        view.showTipNotification(String.format(ResManager.loadKDString("第%d行，分别发送时，且函数为sum时，催办业务对象属性必须为数值型。",
                              "UrgeSchemeContentFormPlugin_1", URGE_FORMPLUGIN,new Object[0]), (i + 1)));
                        return null;
                    }
                }
            }
            // A row that passes every check is copied into a map under the keys that
            // initEntityValue reads back.
            String pretext = dynamicObject.getString("pretext");
            String posttext = dynamicObject.getString("posttext");
            Map<String, String> result = new HashMap<>(3);
            result.put("pretext", pretext);
            result.put("function", function);
            result.put("urgeobj", urgeobj);
            result.put("posttext", posttext);
            contentList.add(result);
            i++;
        }
        return contentList;
    }

    /**
     * Callers open this form with the custom parameters urgeobj, whethermerge and contentjson_tag.
     */
    private Map<String, Object> getFormShowParameter() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        return formShowParameter.getCustomParams();
    }

    /**
     * 沿属性路径（经由基础资料）判断是否到达分录属性
     */
    private boolean isEntryProp(MainEntityType dt, String propertyName){
        // Splits a dotted path such as "customer.name". The first segment is looked up on the main
        // entity, and each later segment on the base data type of the segment before it. It
        // returns true as soon as any segment is an entry property, so an entry as the first
        // segment returns true at once. It returns false when a step passes through a
        // non-base-data property.
        String[] propNameArr = propertyName.split("\\.");
        DataEntityPropertyCollection properties = dt.getProperties();
        IDataEntityProperty prop = null;
        for (int i=0; i<propNameArr.length; i++) {
            if (i==0) {
                prop = properties.get(propNameArr[i]);
            }
            else {
                if (!(prop instanceof BasedataProp)) {
                    return false;
                }
                prop = ((BasedataProp)prop).getComplexType().getProperties().get(propNameArr[i]);
            }
            if (prop instanceof EntryProp) {
                return true;
            }
        }
        return false;
    }
}
