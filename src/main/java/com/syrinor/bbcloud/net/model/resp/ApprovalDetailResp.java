/*
 * Response holder for approval details: a list of steps, each holding tasks with an approve flag,
 * operator, comment and UTC completion string.
 */
package com.syrinor.bbcloud.net.model.resp;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.Owner;
import com.syrinor.bbcloud.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApprovalDetailResp {

    public List<TaskStep> TaskStep;

    public static class TaskStep {
        public List<Task> Tasks;

        public TaskStep() {

        }

        /**
         * Wraps a single task in a new one-element list.
         */
        public TaskStep(Task task) {
            Tasks = new ArrayList<>();
            Tasks.add(task);
        }
    }

    public static class Task{
        public boolean IsApprove;

        public Owner ActualOperator;
        public String Comment;

        public String DateCompleteUtc;

        public Task() {

        }

        public Task(Owner user) {
            ActualOperator = user;
        }

        public Date getDate() {
            // An empty or null completion string yields null without calling the UTC converter.
            return TextUtils.isEmpty(DateCompleteUtc) ? null : Utils.UTC2Date(DateCompleteUtc);
        }
    }
}
