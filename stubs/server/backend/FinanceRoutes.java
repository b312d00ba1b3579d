/*
 * Part of the backend stand-in (see Backend): organisations and donations, student finance
 * (the finance companies for a loan or a mediclaim and their plans), scholarships, and the
 * address a user saves for buying.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FinanceRoutes {

    static void register(Backend backend) {
        Data data = backend.data;

        // {donationId, title, donationDescription, logoImageUrl, paymentUrl} of every organisation.
        backend.route("get/donation-details", request -> {
            JSONArray result = new JSONArray();
            JSONArray organisations = data.table("organisations");
            for (int i = 0; i < organisations.length(); i++) {
                JSONObject organisation = organisations.getJSONObject(i);
                result.put(new JSONObject().put("donationId", organisation.getString("donationId"))
                        .put("title", organisation.getString("title"))
                        .put("donationDescription", organisation.getString("donationDescription"))
                        .put("logoImageUrl", Backend.BASE + "files/" + organisation.getString("logo"))
                        .put("paymentUrl", organisation.getString("paymentUrl")));
            }
            return Backend.ok(result);
        });

        // Records a donation of a whole, positive amount to an organisation.
        backend.route("donate/amount", request -> {
            JSONObject organisation = data.find("organisations", "donationId", request.param("donationId"));
            JSONObject user = data.find("users", "userId", request.param("userId"));
            int amount;
            try {
                amount = Integer.parseInt(request.param("amount", "").trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (organisation == null || user == null || amount <= 0) {
                return new JSONObject().put("error", true).put("result", "failure");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            data.insert("donations", new JSONObject().put("donationId", organisation.getString("donationId"))
                    .put("userId", user.getString("userId")).put("amount", amount).put("date", today));
            data.insert("payments", new JSONObject().put("userId", user.getString("userId"))
                    .put("description", "Donation to " + organisation.getString("title"))
                    .put("amount", String.valueOf(amount)).put("paymentDate", today));
            return Backend.ok("success");
        });

        backend.route("get/mediclaim-loan-description", request -> Backend.ok(data.table("financeDescriptions")));

        // The companies offering the type ("Loan" or "Mediclaim", any case).
        backend.route("get/finance-company-list", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject company : data.filter("financeCompanies", "type", request.param("type"))) {
                JSONObject row = new JSONObject(company.toString());
                row.put("companyLogo", Backend.BASE + "files/" + row.remove("logo"));
                result.put(row);
            }
            return Backend.ok(result);
        });

        // A company's plans: {name (the company's type, the category word), description, amount:[{amount}]}.
        backend.route("get/mediclaim-loan-details", request -> {
            JSONObject company = data.find("financeCompanies", "fcId", request.param("fcId"));
            if (company == null) {
                return Backend.fail("No such company");
            }
            JSONArray result = new JSONArray();
            for (JSONObject plan : data.filter("financePlans", "fcId", company.getString("fcId"))) {
                JSONArray amounts = new JSONArray();
                JSONArray planAmounts = plan.getJSONArray("amounts");
                for (int i = 0; i < planAmounts.length(); i++) {
                    amounts.put(new JSONObject().put("amount", planAmounts.getString(i)));
                }
                result.put(new JSONObject().put("name", company.getString("type"))
                        .put("description", plan.getString("description")).put("amount", amounts));
            }
            return Backend.ok(result);
        });

        backend.route("get/all-scholarship", request -> {
            JSONArray result = new JSONArray();
            JSONArray scholarships = data.table("scholarships");
            for (int i = 0; i < scholarships.length(); i++) {
                JSONObject scholarship = scholarships.getJSONObject(i);
                result.put(new JSONObject().put("scId", scholarship.getString("scId"))
                        .put("category", scholarship.getString("category"))
                        .put("amount", scholarship.getString("amount")).put("scFor", scholarship.getString("scFor")));
            }
            return Backend.ok(result);
        });

        // [{description, providerName, criteria, documents}] of one scholarship.
        backend.route("get/scholarship-by-id", request -> {
            JSONObject scholarship = data.find("scholarships", "scId", request.param("scId"));
            if (scholarship == null) {
                return Backend.fail("No such scholarship");
            }
            return Backend.ok(new JSONArray().put(new JSONObject()
                    .put("description", scholarship.getString("description"))
                    .put("providerName", scholarship.getString("providerName"))
                    .put("criteria", scholarship.getJSONArray("criteria"))
                    .put("documents", scholarship.getJSONArray("documents"))));
        });

        // Keeps the user's delivery address, replacing an earlier one.
        backend.route("set/address", request -> {
            JSONObject user = data.find("users", "userId", request.param("userId"));
            JSONObject address = new JSONObject();
            for (String key : new String[]{"address", "city", "state", "pincode"}) {
                String value = request.param(key, "").trim();
                if (value.isEmpty()) {
                    return Backend.fail("Enter the " + key);
                }
                address.put(key, value);
            }
            if (user == null) {
                return Backend.fail("No such user");
            }
            data.delete("addresses", "userId", user.getString("userId"));
            data.insert("addresses", address.put("userId", user.getString("userId")));
            return Backend.ok("success");
        });
    }
}
