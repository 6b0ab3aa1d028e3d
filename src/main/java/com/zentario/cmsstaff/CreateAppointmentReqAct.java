/*
 * Runs the whole request on one screen. onCreate reads the school id, user id and user type from
 * the "userDetails" preferences, shows today's date and loads the employees. Choosing an employee
 * or a new date calls loadSlots, which drops any kept slot and fetches that employee's slots for
 * that date. submitRequest then reads the picked slot back from "SlotValues" and posts everything.
 * The date is held twice, as yyyy-MM-dd for the server and dd/MM/yyyy for display. employeeId is
 * empty whenever no real employee is chosen, and both loadSlots and submitRequest test for that.
 */
package com.zentario.cmsstaff;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentario.cmsstaff.driver.api.ApiEndpoints;
import com.zentario.cmsstaff.model.TimeSlot;
import com.zentario.cmsstaff.network.JsonRequestTask;
import com.zentario.cmsstaff.network.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New appointment request: pick a date and an employee (getEmployeesbySlots.php), one open slot of
 * that employee on that date (getEmployeeSlots.php, picked through TimeSlotAdapter, which keeps it
 * as "slot_id" in the "SlotValues" preferences), then send it with a reason and an agenda
 * (addAppointment.php).
 */
public class CreateAppointmentReqAct extends AppCompatActivity {

    TextView dateText;
    Spinner employeeSpinner;
    RecyclerView slotsList;
    EditText reasonInput, agendaInput;
    Button submitButton;
    /**
     * employeeId starts empty and goes back to empty when the placeholder row is chosen; the other
     * strings are set in onCreate before any request is sent.
     */
    String schoolId, userId, userType, selectedApiDate, employeeId = "";
    /**
     * Spinner rows in order, with the "Select Employee" placeholder at index 0 once loaded.
     */
    ArrayList<String> employeeNames = new ArrayList<>();
    /**
     * Gives the id for a chosen name. The placeholder has no entry, and if two employees share a
     * name, the later one's id wins.
     */
    HashMap<String, String> employeeIdsByName = new HashMap<>();
    /**
     * The one list every TimeSlotAdapter built by showSlots is given; loadSlots empties and
     * refills it in place.
     */
    ArrayList<TimeSlot> slots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_appointment_req);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        actionBar.setTitle(" New Request");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        dateText = findViewById(R.id.tv_date);
        employeeSpinner = findViewById(R.id.sp_employee);
        slotsList = findViewById(R.id.rv_slots);
        reasonInput = findViewById(R.id.et_reason);
        agendaInput = findViewById(R.id.et_agenda);
        submitButton = findViewById(R.id.btn_submit);
        // Slots are laid out three to a row.
        slotsList.setLayoutManager(new GridLayoutManager(this, 3));

        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        schoolId = sharedPreferences.getString("school_id", "");
        userId = sharedPreferences.getString("User_id", "");
        userType = sharedPreferences.getString("userType", "");
        // Drops any slot kept from an earlier visit, so submit cannot send a slot that was never
        // picked on this screen.
        clearSlot();

        // The date defaults to today, kept in the server format and shown in the display format.
        selectedApiDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        employeeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes employeeNames, which backs the spinner's adapter, so both
                // are in the same order.
                String name = employeeNames.get(position);
                // The placeholder maps to an empty id, so loadSlots shows an empty grid and sends
                // no request.
                employeeId = employeeIdsByName.containsKey(name) ? employeeIdsByName.get(name) : "";
                loadSlots();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });

        loadEmployees();
    }

    /** A new slot list starts with nothing picked, so the kept slot goes too. */
    private void clearSlot() {
        getSharedPreferences("SlotValues", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A fresh Calendar has only its date fields replaced. The month is 0-based in both
                // the picker and Calendar, so 2 means March.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                selectedApiDate = new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime());
                dateText.setText(new SimpleDateFormat("dd/MM/yyyy").format(picked.getTime()));
                // A new date makes the shown slots stale, so they are fetched again for the
                // current employee.
                loadSlots();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        picker.getDatePicker().setMinDate(System.currentTimeMillis());
        picker.show();
    }

    private void loadEmployees() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("school_id", schoolId);
            // Sends the signed-in user's own id as employee_id.
            jsonData.put("employee_id", userId);
            String url = getString(R.string.Link) + ApiEndpoints.employeesBySlots;
            new JsonRequestTask(this, jsonData, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    // The rows are rebuilt from scratch on each reply, placeholder first. The
                    // adapter below is set even after a failed or non-success reply, so the
                    // spinner always has at least the placeholder.
                    employeeNames.clear();
                    employeeIdsByName.clear();
                    employeeNames.add("Select Employee");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray employees = jsonObject.getJSONArray("employees");
                            for (int i = 0; i < employees.length(); i++) {
                                JSONObject employee = employees.getJSONObject(i);
                                employeeNames.add(employee.getString("employee_name"));
                                employeeIdsByName.put(employee.getString("employee_name"), employee.getString("employee_id"));
                            }
                        } else {
                            Toast.makeText(CreateAppointmentReqAct.this, "Employees Not Available", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(CreateAppointmentReqAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(CreateAppointmentReqAct.this, android.R.layout.simple_spinner_item, employeeNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    employeeSpinner.setAdapter(adapter);
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadSlots() {
        // Clearing the kept slot and showing an empty grid first means a slot from the previous
        // employee or date can be neither submitted nor seen while the new list loads.
        clearSlot();
        slots.clear();
        showSlots();
        // With no employee chosen, it stops here and leaves the grid empty.
        if (employeeId.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("school_id", schoolId);
            jsonData.put("employee_id", employeeId);
            jsonData.put("date", selectedApiDate);
            String url = getString(R.string.Link) + ApiEndpoints.employeeSlots;
            new JsonRequestTask(this, jsonData, url, new StringCallback() {
                @Override
                public void onResult(String result) {
                    // Cleared again here so that when replies from several calls arrive, each one
                    // replaces the list instead of adding to it.
                    slots.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray slotsArray = jsonObject.getJSONArray("slots");
                            for (int i = 0; i < slotsArray.length(); i++) {
                                JSONObject slotObject = slotsArray.getJSONObject(i);
                                TimeSlot slot = new TimeSlot();
                                slot.setSlotId(slotObject.getString("slot_id"));
                                slot.setTime(slotObject.getString("time"));
                                // The server's status string is stored as given; its meaning is
                                // left to TimeSlotAdapter.
                                slot.setStatus(slotObject.getString("status"));
                                slots.add(slot);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A non-success status, an empty array and a parse error all end here with the
                    // same message.
                    if (slots.isEmpty()) {
                        Toast.makeText(CreateAppointmentReqAct.this, "Slots Not Available", Toast.LENGTH_SHORT).show();
                    }
                    showSlots();
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSlots() {
        // A new adapter over the shared list on every call. The empty onSelectionChanged means
        // nothing in this class reacts to a pick, and the chosen slot is read from "SlotValues"
        // only at submit.
        slotsList.setAdapter(new TimeSlotAdapter(null, slots, true, this) {
            @Override
            public void onSelectionChanged(SelectionState selectionState) {
            }
        });
    }

    private void submitRequest() {
        // The slot comes from preferences, not from a field of this class, because that is where
        // the pick is stored.
        String slotId = getSharedPreferences("SlotValues", Context.MODE_PRIVATE).getString("slot_id", "");
        String reason = reasonInput.getText().toString().trim();
        // Checks run in this order and stop at the first failure: employee, slot, then a non-blank
        // reason. The agenda may be empty.
        if (employeeId.isEmpty()) {
            Toast.makeText(this, "Please Select Employee", Toast.LENGTH_SHORT).show();
        } else if (slotId.isEmpty()) {
            Toast.makeText(this, "Please Select Slot", Toast.LENGTH_SHORT).show();
        } else if (reason.isEmpty()) {
            reasonInput.setError("Cannot be Empty");
        } else {
            try {
                JSONObject jsonData = new JSONObject();
                jsonData.put("school_id", schoolId);
                jsonData.put("user_id", userId);
                jsonData.put("user_type", userType);
                jsonData.put("employee_id", employeeId);
                jsonData.put("employee_slot_id", slotId);
                jsonData.put("date", selectedApiDate);
                jsonData.put("reason", reason);
                jsonData.put("agenda", agendaInput.getText().toString().trim());
                String url = getString(R.string.Link) + ApiEndpoints.addAppointment;
                new JsonRequestTask(this, jsonData, url, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            if (new JSONObject(result).getString("status").equals("success")) {
                                // The used slot is cleared before finishing, so it cannot be sent
                                // again on a later visit.
                                clearSlot();
                                Toast.makeText(CreateAppointmentReqAct.this, "Request Sent", Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on any non-success status or unreadable reply; the screen stays
                        // open so the user can try again.
                        Toast.makeText(CreateAppointmentReqAct.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up behaves as Back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
