/*
 * Describes one analytics event as a name plus a string-to-string parameter map, which callers
 * fill through the nested AnalyticsEventBuilder. The enums hold fixed labels, and the builder
 * turns each chosen constant into its label, so the label text, not the constant name, ends up in
 * the event. Every setter writes into one map keyed by ParamKey labels, so setting the same key
 * twice keeps the last value. build() hands over the builder's own map, so the event's params stay
 * null when nothing was put.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * AnalyticsEvent represents an Analytics event with a name and optional params.
 *
 */
public class AnalyticsEvent {

	// Event names
	public enum EventType {
		Add("Add"),
		CompletedTest("Completed Test"),
		Contact("Contact"),
		Delete("Delete"),
		Edit("Edit"),
		Info("Info"),
		Notification("Notification"),
		Quit("Quit"),
		Refresh("Refresh"),
		ResetContent("Reset Content"),
		Rename("Rename"),
		Save("Save"),
		Search("Search"),
		Selected("Selected"),
		SignOut("Sign Out"),
		Submit("Submit"),
		Update("Update"),
		View("View")
		;

		/**
		 * The label is the text written into events. Changing it changes the reported value, while
		 * renaming the constant alone does not.
		 */
		private String label;
		EventType(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	// Screen Name: the name of the screen triggering the event
	public enum ScreenName {
		About("About"),
		Debug("Debug"),
		DebugLog("Debug Log View"),
		DiagnosticTest("Diagnostic Test"),
		DiagnosticTestList("Diagnostic Test List"),
		DrawerMenu("Drawer Menu"),
		FindTutor("Find a Tutor"),
		FlashcardConcept("Flashcard Concept"),
		FlashcardConceptList("Flashcard Concept List"),
		FlashcardEdit("Flashcard Edit"),
		FlashcardPractice("Flashcard Practice"),
		FlashcardStack("Flashcard Stack"),
		FreeTrial("Free Trial"),
		LearnConcept("Learn Concept"),
		LearnConceptList("Learn Concept List"),
		PracticeTest("Practice Test"),
		PracticeTestList("Practice Test List"),
		Profile("Profile"),
		QuestionOfDay("Question of the Day"),
		QuestionOfDayTest("Question of Day Test"),
		Recommend("Recommend"),
		SelectSubject("Select Subject"),
		SendFeedback("Send Feedback"),
		Settings("Settings"),
		Test("Test"),
		TestResults("Test Results"),
		TestTakenList("Test Taken List"),
		ThankYou("Thank You"),
		TutorList("Tutor List"),
		TutorProfile("Tutor Profile"),
		TutorRequest("Tutor Request"),
		TutorSubject("Tutor Subject"),
		TutorZoom("Tutor Zoom"),
		UpgradeAccount("Upgrade Account"),
		ShareToFriends("Share To Friends")
		;

		private String label;
		ScreenName(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	// Action Type: the type of action making the event
	public enum ActionType {
		Add("Add"),
		Answer("Answer"),
		Button("Button"),
		Call("Call"),
		Camera("Camera"),
		Cancelled("Cancelled"),
		Collapse("Collapse"),
		Disable("Disable"),
		Email("Email"),
		Enable("Enable"),
		Expand("Expand"),
		FindTutor("Find Tutor"),
		FlipCard("Flip Card"),
		Flashcard("Flashcard"),
		Gallery("Gallery"),
		Image("Image"),
		Keyboard("Keyboard"),
		Link("Link"),
		Location("Location"),
		Menu("Menu"),
		MultipleAccounts("Multiple Accounts"),
		NextCard("Next Card"),
		NextQuestion("Next Question"),
		Notification("Notification"),
		PreviousCard("Previous Card"),
		PreviousQuestion("Previous Question"),
		Pull("Pull"),
		RateMe("Rate Me"),
		Resources("Resources"),
		Retake("Retake"),
		Shake("Shake"),
		Share("Share"),
		Shuffle("Shuffle"),
		Speech("Speech"),
		Stack("Stack"),
		Subject("Subject"),
		SwipeLeft("Swipe Left"),
		SwipeRight("Swipe Right"),
		Tab("Tab"),
		Test("Test"),
		Tutor("Tutor"),
		TutorType("Tutor Type"),
		Update("Update"),
		ViewTutor("View Tutor"),
		Zoom("Zoom"),
		RecruitMeNow("Recruit Me Now"),
		RemindMeLater("Remind Me Later"),
		NoThanks("No Thanks")
		;

		private String label;
		ActionType(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	// Result Type: the type of result of the event
	public enum ResultType {
		Cancelled("Cancelled"),
		Error("Error"),
		Success("Success"),
		;

		private String label;
		ResultType(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	// Parameter Keys
	// Related to actions, results, screen name, etc.
	public enum ParamKey {
		Action("Action"),
		Answer("Answer"),
		Error("Error"),
		QuestionsAnswered("Questions Answered"),
		QuestionCount("Question Count"),
		QuestionTime("Question Time"),
		QuestionIndex("Question Index"),
		Result("Result"),
		Screen("Screen"),
		SubjectName("Subject"),
		TabName("Tab Name"),
		TestName("Test Name"),
		TestId("Test Id"),
		TestTime("Test Time"),
		Type("Type"),
		UserError("User Error"),
		Value("Value"),
		ZipCode("Zip Code")
		;

		private String label;
		ParamKey(String label) { this.label = label; }
		public String getLabel() { return label; }
	}

	private String name;
	/**
	 * Null when the builder never stored a parameter, so callers of getParams() must handle a null
	 * map.
	 */
	private Map<String, String> params;

	/**
	 * Keeps the given map reference as is rather than copying it, so changes made through that
	 * reference also appear in getParams().
	 */
	public AnalyticsEvent(String name, Map<String, String> params) {
		this.name = name;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Constructs AnalyticsEvents
	 */
	public static class AnalyticsEventBuilder {
		private String name;
		private HashMap<String, String> params;

		/**
		 * A null type is recorded as the literal name "<null>" rather than left unset.
		 * setEventType and setName write the same field, so whichever is called last decides the
		 * name.
		 */
		public AnalyticsEventBuilder setEventType(EventType eventType) {
			name = (eventType == null) ? "<null>" : eventType.getLabel();
			return this;
		}

		public AnalyticsEventBuilder setName(String name) {
			this.name = name;
			return this;
		}

		/**
		 * Like setResult and setAction, a null constant is stored as the value "<null>" under its
		 * key, here "Screen".
		 */
		public AnalyticsEventBuilder setScreen(ScreenName screen) {
			String label = (screen == null) ? "<null>" : screen.getLabel();
			return putParam(ParamKey.Screen, label);
		}

		public AnalyticsEventBuilder setResult(ResultType result) {
			String label = (result == null) ? "<null>" : result.getLabel();
			return putParam(ParamKey.Result.getLabel(), label);
		}

		public AnalyticsEventBuilder setAction(ActionType action) {
			String label = (action == null) ? "<null>" : action.getLabel();
			return putParam(ParamKey.Action.getLabel(), label);
		}

		/**
		 * Also sets Result to "Error". A setResult call made after this replaces that value, since
		 * both write the same key.
		 */
		public AnalyticsEventBuilder setError(String error) {
			setResult(ResultType.Error);
			return putParam(ParamKey.Error.getLabel(), error);
		}

		public AnalyticsEventBuilder setUserError(String error) {
			return putParam(ParamKey.UserError.getLabel(), error);
		}

		/**
		 * All the overloads funnel into putParam(String, String), and numbers become their decimal
		 * text. For example, putParam(ParamKey.QuestionCount, 12) stores "Question Count" -> "12".
		 */
		public AnalyticsEventBuilder putParam(ParamKey key, String value) {
			return putParam(key.getLabel(), value);
		}

		public AnalyticsEventBuilder putParam(ParamKey key, long value) {
			return putParam(key.getLabel(), Long.toString(value));
		}

		public AnalyticsEventBuilder putParam(ParamKey key, int value) {
			return putParam(key.getLabel(), Integer.toString(value));
		}

		/**
		 * Creates the map lazily on the first put, so a builder with no params yields an event
		 * whose getParams() is null. A repeated key overwrites the old value, and HashMap accepts
		 * a null value as given.
		 */
		public AnalyticsEventBuilder putParam(String key, String value) {
			if(params == null) // Ensure we have access to a non-null params to put key-values into ...
				params = new HashMap<String, String>();

			params.put(key, value);
			return this;
		}

		/**
		 * A name that TextSpanUtils.isBlank reports blank becomes "<unknown>". The event receives
		 * this builder's own map, so puts made on the same builder after build() also change the
		 * built event's params.
		 */
		public AnalyticsEvent build() {
			String eventName = TextSpanUtils.isBlank(name) ? "<unknown>" : name;
			return new AnalyticsEvent(eventName, params);
		}
	}
}
