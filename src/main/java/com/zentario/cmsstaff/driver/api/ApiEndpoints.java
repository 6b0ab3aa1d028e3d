/*
 * Holds the relative PHP script names of the server API as public static strings. Callers append
 * one to the base URL from the string resources, as LocationService does with updateTripLocation.
 * The fields are static and not final, so they are shared by the whole process, and a reassignment
 * would change the URL for every later caller.
 */
package com.zentario.cmsstaff.driver.api;

/**
 * Every member is static, so callers read the names directly from the class without creating an
 * instance.
 */
public class ApiEndpoints {

    // Discipline
    // for creating disciplinary action
    public static String createDisciplinaryIssue = "create_disciplinary_issue.php";
    // Disciplinary count
    public static String disciplinaryCount = "getDisciplinaryCount.php";
    // Disciplinary list
    public static String disciplinary = "getDisciplinary.php";
    // disciplinary list by student
    public static String individualDisciplinary = "getIndividualDisciplinary.php";

    // Lesson Plan
    public static String subjects = "getsubjects.php";
    /**
     * Each value is sent unchanged as the last path segment, so its spelling and mixed case must
     * match the script file on the server exactly.
     */
    public static String classesSubjectsByMasterclass = "getClassesSubjectsbyMasterclass.php";
    public static String classSubjects = "getClassSubjects.php";
    public static String subjectList = "get_subjects.php";
    public static String subjectChapters = "getSubjectChapters.php";
    public static String chapterTopics = "getChapterTopics.php";
    public static String addLessonPlan = "addLessonplan.php";
    public static String addLessonPlanAttachment = "addLessonplanAttachment.php";
    public static String viewLessonPlan = "viewLessonplan.php";
    public static String deleteLessonPlan = "deleteLessonplan.php";
    public static String deleteLessonPlanAttachment = "deleteLessonplanAttachment.php";
    public static String approveLessonPlan = "approveLessonplan.php";
    public static String completeLessonPlan = "completeLessonplan.php";
    public static String lessonPlanComments = "getLessonplanComments.php";
    public static String addLessonPlanComments = "addLessonplanComments.php";

    /**
     * Appointment scripts cover listing employees and their slots, viewing appointments, and
     * booking, completing or cancelling one.
     */
    public static String employeesBySlots = "getEmployeesbySlots.php";
    public static String employeeSlots = "getEmployeeSlots.php";
    public static String employeeAppointments = "getEmployeeAppointments.php";
    public static String completeAppointmentByEmployee = "completeAppointmentbyEmployee.php";
    public static String cancelAppointment = "cancelAppointment.php";
    public static String addAppointment = "addAppointment.php";

    /**
     * These entries are not grouped by feature; the driver trip, digital content, homework,
     * attendance, support and circular scripts are mixed together.
     */
    public static String onlineClassAttendanceAbsents = "online_class_attendance_absents.php";
    public static String onlineClassAttendanceView = "online_class_attendance_view.php";
    public static String driverLoginService = "driver-login-service.php";
    public static String addDigitalContentImages = "addDigitalContentmages.php";
    public static String schoolDetails = "get-school-details.php";
    public static String addDigitalContentPdf = "addDigitalContentPdf.php";
    public static String schools = "get-schools.php";
    public static String addDigitalContent = "addDigitalContent.php";
    /**
     * The trip scripts start a trip, check its status and receive position updates;
     * update-trip-location is the one LocationService posts coordinates to.
     */
    public static String startTrip = "start-trip.php";
    public static String digitalContent = "getDigitalContent.php";
    public static String updateTripLocation = "update-trip-location.php";
    public static String deleteDigitalContent = "deleteDigitalContent.php";
    public static String checkTripStatus = "check-trip-status.php";
    public static String homeworkSubmissions = "getHomeworkSubmissions.php";
    public static String sendEmergencyMessage = "send-emergency-message.php";
    public static String employeeQrAttendance = "EmployeeQRAttendance.php";
    public static String userDetails = "get-user-details.php";
    public static String addHomeworkSubmissionComments = "addHomeworkSubmissionComments.php";
    public static String showcaseUpdated = "getShowcaseUpdated.php";

    /**
     * The support ticket scripts raise a ticket, list raised tickets, fetch a query's details and
     * add staff comments.
     */
    public static String raiseTicketByStaff = "raiseTicketbyStaff.php";
    public static String deleteShowcase = "delete-showcase.php";
    public static String raisedTicketsByStaff = "getRaisedTicketsbyStaff.php";
    public static String enquiryLoginService = "enquiry-login-service.php";
    public static String supportQueryDetails = "getSupportQueryDetails.php";
    public static String classwiseStudentsAttendance = "getClasswiseStudentsAttendance.php";
    public static String addSupportComments = "addCommentsSupportbyStaff.php";
    public static String invoiceDetails = "getInvoiceDetails.php";
    public static String addCircularImages = "addCircularImages.php";
    public static String addCircularPdf = "addCircularPdf.php";


    /**
     * Lists employees; it is separate from the appointment group's employeesBySlots.
     */
    public static String employees = "getEmployees.php";

    // Compose
    public static String classes = "getclasses.php";
    /**
     * Along with getclasses, these fetch recipient lists such as master classes, teachers and
     * students per class, then send or read composed notifications.
     */
    public static String masterClasses = "getMasterClasses.php";
    public static String teachers = "get-teachers.php";
    public static String classWiseStudents = "getclassWiseStudents.php";
    public static String composeNotificationsLatest = "compose-notifications-latest.php";
    public static String composeNotifications = "composeNotifications.php";

    // circulars
    public static String circularsUpdated = "getCircularsUpdated.php";
    /**
     * Removes a circular; it pairs with the addCircular scripts listed earlier.
     */
    public static String deleteCircular = "deleteCircular.php";

    // events
    public static String createEvents = "create_events.php";
    /**
     * Creating and updating an event use separate scripts, each with underscores in its name.
     */
    public static String updateEvents = "update_events.php";

}
