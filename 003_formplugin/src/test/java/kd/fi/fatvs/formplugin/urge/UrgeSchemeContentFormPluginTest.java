/*
 * Tests the urge content dialog over business object t_bill, which is registered once with header
 * fields, a basedata field, an entry and a sub-entry. The dialog's field combo lists header and
 * entry fields. On save the dialog either returns the rows to the parent or records a tip for the
 * broken rule; which rules apply depends on merged (0) or separate (1) sending and on the row
 * limit.
 */
package kd.fi.fatvs.formplugin.urge;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormView;
import kd.bos.form.field.ComboEdit;
import kd.fi.fatvs.formplugin.skill.SkillFormsTest;

/** Urge message content rows. */
class UrgeSchemeContentFormPluginTest {

    @BeforeAll
    static void bizObject() {
        // OrderedField keeps the declared field order, which the combo order checked below depends
        // on; sub is typed as a sub-entry.
        EntityMetadataCache.register("t_bill", JSON.parseObject("{\"fields\": {\"billno\": \"text\", \"amount\": \"decimal\","
                + " \"supplier\": \"basedata:bd_supplier\"}, \"entries\": {\"entryentity\": {\"qty\": \"decimal\", \"remark\": \"text\"},"
                + " \"sub\": {\"plan\": \"decimal\"}}, \"entryTypes\": {\"sub\": \"SubEntryProp\"}}", Feature.OrderedField));
    }

    static FormView open(String merge, String rows) {
        return SkillFormsTest.open("fatvs_urgecontent", Map.of("urgeobj", "t_bill", "whethermerge", merge, "contentjson_tag", rows));
    }

    @Test
    void comboOffersFieldsAndSavedRowsLoadBack() {
        FormView view = open("0", "[{\"pretext\": \"p\", \"function\": \"sum\", \"urgeobj\": \"amount\", \"posttext\": \"t\"}]");
        // The basedata supplier expands into number and name, entry fields carry their entry's
        // prefix, and the sub-entry's plan is not offered.
        assertEquals(List.of("billno", "amount", "supplier.number", "supplier.name", "entryentity.qty", "entryentity.remark"),
                view.<ComboEdit>getControl("urgeobj").getComboItems().stream().map(i -> i.getValue()).toList());
        view.getControl("btnsave").click();
        assertEquals("returnDataToParent: [{urgeobj=amount, posttext=t, pretext=p, function=sum}]", view.getActions().get(0));
    }

    /**
     * Each case is merge|function|field|expected tip; an empty column arrives as null and is sent
     * as empty text, and no tip means the save must succeed. Merged sending needs function and
     * field both set or both empty, and sum needs a numeric field. Separate sending needs a field
     * once a function is used, and for sum that field must be a numeric entry field.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "0|sum|amount|", "0||amount|第1行，合并发送时，函数和催办业务对象属性必须同时为空或同时不为空。",
            "0|sum||同时为空或同时不为空", "0|sum|billno|合并发送时，且函数为sum时，催办业务对象属性必须为数值型。",
            "1||amount|", "1|sum||分别发送时，且使用函数时，催办业务对象属性不能为空。",
            "1|sum|amount|催办业务对象属性必须为分录字段。", "1|sum|entryentity.remark|分别发送时，且函数为sum时，催办业务对象属性必须为数值型。",
            "1|sum|entryentity.qty|"})
    void mergeAndSeparateRules(String merge, String function, String field, String tip) {
        FormView view = open(merge, JSON.toJSONString(List.of(Map.of("function", function == null ? "" : function, "urgeobj", field == null ? "" : field))));
        view.getControl("btnsave").click();
        String first = view.getActions().get(0);
        assertTrue(tip == null ? first.startsWith("returnDataToParent") : first.contains(tip), first);
    }

    @Test
    void rowLimit() {
        // Three rows against a limit of 2 are refused, and so is an empty row list.
        FormView view = open("1", "[{}, {}, {}]");
        view.getModel().setValue("contentmaxrow", 2);
        view.getControl("btnsave").click();
        assertEquals(List.of("tip: 发送内容配置行数不能超过2行。"), view.getActions());
        view = open("1", "[]");
        view.getControl("btnsave").click();
        assertEquals(List.of("tip: 发送内容配置不能为空。"), view.getActions());
    }
}
