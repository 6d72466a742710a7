/*
 * Seeds a fixed set of AI-assistant configuration rows into the aidb database during an upgrade: a
 * prompt with its localized names, a process, an operation with its input and output entries, and
 * the process's org-usage and localized-name rows. The single upgrade hook reads the root
 * organization id once and splices it into each insert template that carries %s placeholders. It
 * then runs the delete-then-insert pairs in a fixed order inside one new transaction. Any
 * throwable rolls the whole set back and is reported through the returned UpgradeResult instead of
 * being thrown.
 */
package kd.fi.gptas.upgradeservice.knowledge;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Upgrade hook that holds only constant SQL text and a logger, so calls share no mutable state.
 */
public class GPTASFiCenterGPTUpgradeServiceImpl implements IUpgradeService {

    private final Log log = LogFactory.getLog(GPTASFiCenterGPTUpgradeServiceImpl.class);


    /**
     * Deletes by the same FID that the insert below writes, so running the upgrade again replaces
     * the row instead of hitting a duplicate key.
     */
    private final static String DELETE_PROMPT_NEW = "DELETE FROM t_gai_prompt WHERE FID = 1832686953049458688;";
    /**
     * The three %s slots fill FUSEORGID, FCREATEORGID and FORGID, in that order. They are
     * unquoted, so the formatted value must be a bare number. The same FID is reused as FMASTERID
     * and FSOURCEDATAID.
     */
    private final static String INSERT_PROMPT_NEW = "INSERT INTO t_gai_prompt(FBITINDEX,FUSEORGID,FCREATEORGID,FDEVASSISTANT,FPROMPT,FMASTERID,FCTRLSTRATEGY,FPROMPT_TAG,FCREATETIME,FENABLE,FISENCRYPTED,FID,FSOURCEDATAID,FORGID,FMODELSTYLE,FSTATUS,FBUSINESSASSISTANT,FDESC,FNUMBER,FNAME,FSOURCEBITINDEX,FMODIFIERID,FISPRESET,FMODIFYTIME,FLANGUAGEMODEL,FREMEMBERCOUNT,FCREATORID,FCURRENCY,fblgids) VALUES (32,%s,%s,'0','#你是一名智能客服助手，根据相关文档内容准确地回答问题。如果相关文档内容没有答案，不要编造不要擅自增删内容。\n#输出内容的格式要求：不用换行，不要使用markdown结构。',1832686953049458688,'5','#你是一名智能客服助手，根据相关文档内容准确地回答问题。如果相关文档内容没有答案，不要编造不要擅自增删内容。\n#输出内容的格式要求：不用换行，不要使用markdown结构。',{ts'2023-12-04  00:00:00'},'1','0',1832686953049458688,1832686953049458688,%s,'PRECISION','C','0','智能客服2.0预制通用提示语','prompt-23120493F545CC','智能客服2.0通用提示语',32,13466739,'1',{ts'2023-12-04  00:00:00'},'BAIDU_ERNIE_BOT_PRO',10,13466739,'1', '617');";

    private final static String DELETE_PROMPT_NEW_L = "DELETE FROM t_gai_prompt_l WHERE FID = 1832686953049458688;";
    /**
     * One string holds two INSERT statements, one per locale, separated by a newline, and relies
     * on a single execute call running both.
     */
    private final static String INSERT_PROMPT_NEW_L = "INSERT INTO t_gai_prompt_l(FID,FPKID,FLOCALEID,FNAME) VALUES (1832686953049458688,'3R37Z=I36DG6','zh_CN','智能客服2.0通用提示语'); \nINSERT INTO t_gai_prompt_l(FID,FPKID,FLOCALEID,FNAME) VALUES (1832686953049458688,'3R37Z=I36DG7','zh_TW','智能客服2.0通用提示語');";



    /**
     * Keyed by the process FID, which the _u and _l tables below also use as their link column.
     */
    private final String DELETE_GAI_PROCESS = "DELETE FROM t_gai_process WHERE FID = 1833306135827279872;";
    /**
     * The placeholders fill FCREATEORGID, FORGID and FUSEORG, in that order. FFLOW is one long
     * encoded literal and must be kept intact as a unit when editing.
     */
    private final String INSERT_GAI_PROCESS = "INSERT INTO t_gai_process(FID,FBITINDEX,FBLGIDS,FCREATEORGID,FSOURCEDATAID,FMASTERID,FORGID,FSTATUS,FCTRLSTRATEGY,FDESC,FNUMBER,FNAME,FFLOW,FUSEORG,FCREATETIME,FSOURCEBITINDEX,FMODIFIERID,FENABLE,FISPRESET,FMODIFYTIME,FCREATORID,FSERVICEDESC,FPUBLISH) VALUES (1833306135827279872,5,'617',%s,1833306135827279872,1833306135827279872,%s,'A','5','我是智能客服小助手，可以向我提问，保证知无不言哦  ❛‿˂̵✧','process-2312052FF8BE08','智能客服','eyJpZCI6MTgzMzMwNjEzNTgyNzI3OTg3Miwic3RhcnQiOnsiaW5wdXRWYXJzIjpbeyJuYW1lIjoic3lzdGVtLnVzZXJfaW5wdXQiLCJ0eXBlIjoiU3RyaW5nIiwiZGVzYyI6IueUqOaIt+i+k+WFpSIsImlzSW5wdXQiOmZhbHNlLCJ2YWx1ZSI6bnVsbH0seyJuYW1lIjoic3lzdGVtLmNoYXRfaGlzdG9yeSIsInR5cGUiOiJTdHJpbmciLCJkZXNjIjoi5a+56K+d5Y6G5Y+yIiwiaXNJbnB1dCI6ZmFsc2UsInZhbHVlIjpudWxsfSx7Im5hbWUiOiJzeXN0ZW0uY2hhdF9zZXNzaW9uaWQiLCJ0eXBlIjoiU3RyaW5nIiwiZGVzYyI6IuS8muivnUlEIiwiaXNJbnB1dCI6ZmFsc2UsInZhbHVlIjpudWxsfV0sImlkIjowLCJuYW1lIjoiaW5wdXRzIiwiZGVzYyI6ImlucHV0cyIsInR5cGUiOiIiLCJ0cmFuc2ZlckluTGlzdCI6W10sInRyYW5zZmVyT3V0TGlzdCI6WzJdfSwiYWN0aW9ucyI6W3sidHlwZSI6ImtkLmFpLmdhaS5jb3JlLmVuZ2luZS5mbG93LkphdmFQbHVnaW5BY3Rpb24iLCJwcm9wZXJ0aWVzIjp7ImFjdGlvbklkIjoxODMzNDE1MTM3OTI3NzMyMjI0LCJpblBhcmFtTWFwIjpbeyJpblZhck5hbWUiOiJVU0VSX0lOUFVUIiwib3V0Tm9kZUlkIjowLCJvdXRWYXJOYW1lIjoic3lzdGVtLnVzZXJfaW5wdXQifV0sImlkIjo5LCJuYW1lIjoiY2VudGVyIiwiZGVzYyI6ImNlbnRlciIsInR5cGUiOiI0IiwidHJhbnNmZXJJbkxpc3QiOlsyXSwidHJhbnNmZXJPdXRMaXN0IjpbMTBdfX0seyJ0eXBlIjoia2QuYWkuZ2FpLmNvcmUuZW5naW5lLmZsb3cuTExNQWN0aW9uIiwicHJvcGVydGllcyI6eyJsbG1Qcm9tcHRJZCI6MTgzMjY4Njk1MzA0OTQ1ODY4OCwiaXNTdHJlYW0iOnRydWUsInVzZXJJbnB1dE1hcHBlciI6eyJpblZhck5hbWUiOiIiLCJvdXROb2RlSWQiOjAsIm91dFZhck5hbWUiOiJzeXN0ZW0udXNlcl9pbnB1dCJ9LCJtZXJnZUxhc3RNZXNzYWdlQ2FyZCI6dHJ1ZSwicmVwb01hcHBlciI6eyJpblZhck5hbWUiOiIiLCJvdXROb2RlSWQiOjksIm91dFZhck5hbWUiOiJNU0dfT1VUUFVUIn0sImluUGFyYW1NYXAiOltdLCJpZCI6MTUsIm5hbWUiOiJncHQiLCJkZXNjIjoiZ3B0IiwidHlwZSI6IjIiLCJ0cmFuc2ZlckluTGlzdCI6WzEwXSwidHJhbnNmZXJPdXRMaXN0IjpbMTZdfX1dLCJ0cmFuc2ZlcnMiOlt7ImlkIjoyLCJmcm9tTm9kZUlkIjowLCJ0b05vZGVJZCI6OSwiY29uZGl0aW9uIjpudWxsfSx7ImlkIjoxMCwiZnJvbU5vZGVJZCI6OSwidG9Ob2RlSWQiOjE1LCJjb25kaXRpb24iOm51bGx9LHsiaWQiOjE2LCJmcm9tTm9kZUlkIjoxNSwidG9Ob2RlSWQiOjEsImNvbmRpdGlvbiI6bnVsbH1dLCJlbmQiOnsib3V0cHV0VmFycyI6bnVsbCwib3V0UGFyYW1NYXAiOm51bGwsImlkIjoxLCJuYW1lIjoib3V0cHV0cyIsImRlc2MiOiJvdXRwdXRzIiwidHlwZSI6IiIsInRyYW5zZmVySW5MaXN0IjpbMTZdLCJ0cmFuc2Zlck91dExpc3QiOltdfSwibWF4Tm9kZUlkIjoxN30=',%s,{ts'2023-12-05  00:00:00'},5,13466739,'1','1',{ts'2024-01-09  00:00:00'},13466739,'给用户提供各类制度问询服务。','1'); ";


    /**
     * The operation FID is also the key of the input and output entry rows below.
     */
    private final String DELETE_GAI_PROCESS_OPERATION = "DELETE FROM t_gai_operation WHERE FID = 1833415137927732224;";
    /**
     * Has no %s placeholders, so it is executed without formatting.
     */
    private final String INSERT_GAI_PROCESS_OPERATION = "INSERT INTO t_gai_operation(FID,FACTION,FMASTERID,FSTATUS,FNUMBER,FNAME,FCREATETIME,FPRESETNUMBER,FMODIFIERID,FENABLE,FOPERATIONTYPE,FISPRESET,FMODIFYTIME,FAPPID,FSERVICENAME,FAPP,FCREATORID) VALUES (1833415137927732224,'center',1833415137927732224,'A','action-2312052A3ABBE6',' ',{ts'2023-12-05  00:00:00'},' ',13466739,'1','1','0',{ts'2024-01-09  00:00:00'},'fatvs','kd.fi.gptas.business.knowledge.action.FiCenterGPTAction','2CVM/XY03SVB',13466739);";



    /**
     * Deletes and then re-inserts the input row in a single execute call. The output constant
     * below does the same.
     */
    private final String REPLACE_GAI_PROCESS_OPERATION_INPUT = "DELETE FROM t_gai_operation_input WHERE FID = 1833415137927732224;\n" +
            "INSERT INTO t_gai_operation_input(FID,FENTRYID,FINPUTTYPE,FINPUTDESC,FSEQ,FINPUTNAME) VALUES (1833415137927732224,1837765816167494656,'String',' ',0,'USER_INPUT'); \n";
    private final String REPLACE_GAI_PROCESS_OPERATION_OUTPUT ="DELETE FROM t_gai_operation_output WHERE FID = 1833415137927732224;\n" +
            "INSERT INTO t_gai_operation_output(FID,FOUTPUTNAME,FOUTPUTDESC,FOUTPUTTYPE,FENTRYID,FSEQ) VALUES (1833415137927732224,'MSG_OUTPUT',' ','String',1833418616507691008,0); ";

    /**
     * The org-usage table links to the process through fdataid rather than FID.
     */
    private final String DELETE_GAI_PROCESS_U = "DELETE FROM t_gai_process_u WHERE fdataid = 1833306135827279872;";

    /**
     * Both slots receive the root org id, so the create org and the use org are the same.
     */
    private final String INSERT_GAI_PROCESS_U = "INSERT INTO t_gai_process_u (fdataid, fcreateorgid, fuseorgid) VALUES (1833306135827279872, %s, %s);";

    private final String DELETE_GAI_PROCESS_L = "DELETE FROM t_gai_process_l WHERE fid = 1833306135827279872;";

    /**
     * Like the prompt locale rows, two statements share one string, so deleting by fid alone
     * removes both locales before they are re-added.
     */
    private final String INSERT_GAI_PROCESS_L = "INSERT INTO t_gai_process_l(FID,FPKID,FLOCALEID,FNAME) VALUES (1833306135827279872,'3R6H6X3CIVD+','zh_CN','智能客服'); \n" +
            "INSERT INTO t_gai_process_l(FID,FPKID,FLOCALEID,FNAME) VALUES (1833306135827279872,'3R6H6X3CIVD/','zh_TW','智能客服');";

    /**
     * The ver, iteration, dbKey and sqlFileName arguments are not read. Every statement goes to
     * the aidb route whatever dbKey is.
     */
    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();

        // requiresNew opens a fresh transaction that ends when this block closes the handle. The
        // markRollback call in the catch turns that end into a rollback.
        try ( TXHandle h = TX.requiresNew("gptas_fi_center_gpt_upgrade")){
            try {

                // The id is read once and reused for every placeholder. For example, a root org id
                // of 100000 makes the prompt insert begin VALUES (32,100000,100000,...
                long rootOrgId = OrgUnitServiceHelper.getRootOrgId();

                // Each delete precedes its insert, so a repeated run leaves one copy of each row
                // rather than failing on existing keys.
                DB.execute(DBRoute.of("aidb"), DELETE_PROMPT_NEW, new Object[0]);
                // Three arguments match the template's three %s. Passing fewer would throw a
                // format exception before this statement reaches the database.
                DB.execute(DBRoute.of("aidb"), String.format(INSERT_PROMPT_NEW, rootOrgId, rootOrgId, rootOrgId), new Object[0]);
                DB.execute(DBRoute.of("aidb"), DELETE_PROMPT_NEW_L, new Object[0]);
                DB.execute(DBRoute.of("aidb"), INSERT_PROMPT_NEW_L, new Object[0]);

                DB.execute(DBRoute.of("aidb"), DELETE_GAI_PROCESS, new Object[0]);
                DB.execute(DBRoute.of("aidb"), String.format(INSERT_GAI_PROCESS, rootOrgId, rootOrgId, rootOrgId), new Object[0]);
                DB.execute(DBRoute.of("aidb"), DELETE_GAI_PROCESS_OPERATION, new Object[0]);
                DB.execute(DBRoute.of("aidb"), INSERT_GAI_PROCESS_OPERATION, new Object[0]);

                // These two constants carry their own DELETE, so no separate delete call precedes
                // them.
                DB.execute(DBRoute.of("aidb"), REPLACE_GAI_PROCESS_OPERATION_INPUT, new Object[0]);
                DB.execute(DBRoute.of("aidb"), REPLACE_GAI_PROCESS_OPERATION_OUTPUT, new Object[0]);

                DB.execute(DBRoute.of("aidb"), DELETE_GAI_PROCESS_U, new Object[0]);
                // Two arguments match the two placeholders of the usage-row template.
                DB.execute(DBRoute.of("aidb"), String.format(INSERT_GAI_PROCESS_U, rootOrgId, rootOrgId), new Object[0]);
                DB.execute(DBRoute.of("aidb"), DELETE_GAI_PROCESS_L, new Object[0]);
                DB.execute(DBRoute.of("aidb"), INSERT_GAI_PROCESS_L, new Object[0]);

            } catch (Throwable e) {
                // Marking rollback undoes every earlier delete and insert in this transaction.
                // Because the catch takes any Throwable, errors also become a failed result
                // instead of propagating.
                h.markRollback();
                // getMessage can be null for exceptions created without a message, so the error
                // info may be empty.
                result.setErrorInfo(e.getMessage());
                result.setLog("gptas fi center gpt upgrade fail!");
                result.setSuccess(false);
                return result;
            }
        }
        // Reached only when the transaction block closed without entering the catch.
        result.setLog("gptas fi center gpt upgrade success!");
        result.setSuccess(true);
        return result;
    }
}
