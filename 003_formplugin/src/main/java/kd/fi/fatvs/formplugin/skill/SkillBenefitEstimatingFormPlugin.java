/*
 * Progress dialog that runs a skill benefit recalculation as a background task and reports the
 * outcome to the parent view. Opening the form reads the skill numbers and time range from custom
 * parameters and starts the progress bar, whose ticks call onProgress. The first tick launches the
 * task and stores its id in the page cache. Later ticks poll that id for progress or interruption.
 * At 100, on interruption or on an exception, the dialog notifies the parent, stops the bar and
 * closes. A cancel button asks for confirmation before stopping.
 */
package kd.fi.fatvs.formplugin.skill;

import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.fi.thread.TaskType;
import kd.bos.ext.fi.thread.ThreadService;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DBServiceHelper;

public class SkillBenefitEstimatingFormPlugin  extends AbstractFormPlugin implements ProgresssListener {
	/**
	 * Inputs for the background task, filled by iniFormParameter from the show parameters.
	 */
	private Set<String> numbers;
	private Date beginTime;
	private Date endTime;
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		FormShowParameter parameter = this.getView().getFormShowParameter();
		this.iniFormParameter(parameter);
		this.start();
	}

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		ProgressBar bar = this.getView().getControl("progressbarap");
		bar.addProgressListener(this);
		this.addClickListeners("btncancel");
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control c = (Control) evt.getSource();
		if ("btncancel".equals(c.getKey())) {
			this.getView()
					.showConfirm(
							ResManager.loadKDString("您确认要终止效益估算任务？", "SkillBenefitEstimatingFormPlugin_0", "fi-dhc-formplugin", new Object[0]),
							MessageBoxOptions.YesNo, new ConfirmCallBackListener("CANCEL"));
		}
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		String callBackId = evt.getCallBackId();
		// Only a Yes answer to this dialog's own "CANCEL" prompt stops the bar and closes the
		// view; No leaves polling running.
		if ("CANCEL".equalsIgnoreCase(callBackId) && MessageBoxResult.Yes.equals(evt.getResult())) {
			ProgressBar bar = this.<ProgressBar>getControl("progressbarap");
			bar.stop();
			this.getView().close();
		}

	}

	public void onProgress(ProgressEvent e) {
		IFormView view = this.getView();
		IFormView parentView = view.getViewNoPlugin(view.getFormShowParameter().getParentPageId());
		ProgressBar bar = this.getView().getControl("progressbarap");

		try {
			// A blank id in the page cache marks the first tick, and the id stored below lets
			// later ticks find the same task.
			String taskId = this.getTaskId();
			if (StringUtils.isBlank(taskId)) {
				taskId = DBServiceHelper.genStringId();
				FormShowParameter parameter = view.getFormShowParameter();
				// Parameters are reloaded just before the task is built, so its inputs come
				// straight from the show parameters.
				this.iniFormParameter(parameter);
				SkillBenefitEstimatingProcess execute = new SkillBenefitEstimatingProcess(taskId, numbers, beginTime,
                        endTime);
				ThreadService.execute(execute, TaskType.FATVS_BENEFIT_ESTI_RECAL);
				this.setTaskId(taskId);
			} else {
				// Progress is read before the interruption check, but it is shown only when the
				// task was not interrupted.
				int progress = SkillBenefitEstimatingProcess.getProgress(taskId);
				boolean interruption = SkillBenefitEstimatingProcess.isInterruption(taskId);
				if (interruption) {
					parentView.showTipNotification(
							ResManager.loadKDString("效益估算计算失败。", "SkillBenefitEstimatingFormPlugin_1", "fi-dhc-formplugin", new Object[0]));
					// The notification is queued on the parent view, so its actions are sent to
					// the client here before this view closes.
					view.sendFormAction(parentView);
					bar.stop();
					view.close();
				} else {
					e.setProgress(progress);
					// A value below 100 only updates the bar and polling continues; exactly 100
					// ends the dialog.
					if (progress == 100) {
						bar.stop();
						parentView.showSuccessNotification(
								ResManager.loadKDString("重新效益估算成功。", "SkillBenefitEstimatingFormPlugin_3", "fi-dhc-formplugin", new Object[0]));
						view.sendFormAction(parentView);
						view.close();
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while starting or polling ends the dialog, and the exception message is
			// shown on the parent.
			parentView.showErrMessage(
					String.format(ResManager.loadKDString("效益估算计算报错信息:%s", "SkillBenefitEstimatingFormPlugin_2", "fi-dhc-formplugin", new Object[0]),ex.getMessage()), "");
			view.sendFormAction(parentView);
			bar.stop();
			view.close();
		}

	}

	private void iniFormParameter(FormShowParameter parameter) {
		this.numbers = this.getNumbers(parameter);
		this.beginTime = SerializationUtils.fromJsonString((String) parameter.getCustomParam("begintime"), Date.class);
		this.endTime = SerializationUtils.fromJsonString((String) parameter.getCustomParam("endtime"), Date.class);
	}

	private Set<String> getNumbers(FormShowParameter parameter) {
		String str = (String) parameter.getCustomParam("numbers");
		Set<String> numbers = new HashSet<>();
		// A blank or missing parameter leaves the empty set, so the task does not receive null for
		// that case.
		if (StringUtils.isNotBlank(str)) {
			numbers = SerializationUtils.fromJsonString(str, Set.class);
		}

		return numbers;
	}

	private void start() {
		ProgressBar bar = this.getView().getControl("progressbarap");
		bar.start();
	}

	private String getTaskId() {
		// The page cache keeps the task id between ticks of the progress bar.
		return this.getPageCache().get("taskid");
	}

	private void setTaskId(String taskId) {
		this.getPageCache().put("taskid", taskId);
	}
}
