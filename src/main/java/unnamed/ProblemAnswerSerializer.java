/*
 * Serializes one answer as a flat object with problem_question_id, problem_question_answer_id and
 * completion_time, taken directly from the answer's getters.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ProblemAnswerSerializer implements Serializer<ProblemRespondentAnswer>
{
	@Override
	public JsonElement serialize(ProblemRespondentAnswer arg)
	{
		JsonObject json = new JsonObject();
		json.addProperty("problem_question_id", arg.getProblemQuestionId());
		json.addProperty("problem_question_answer_id", arg.getProblemQuestionAnswerId());
		json.addProperty("completion_time", arg.getCompletionTime());
		return json;
	}
}
